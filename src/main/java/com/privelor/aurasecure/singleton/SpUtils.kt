package com.privelor.aurasecure.singleton

import android.content.Context
import android.content.SharedPreferences

/**
 * Description： shareprefrence存储工具类
 */
class SpUtils private constructor() {
    /**
     * initSp must be called before any get, put or delete, or the !! accesses throw.
     */
    private var sp: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    /**
     * 新建/打开 SharedPreferences
     *
     * @param context
     */
    fun initSp(context: Context) {
        // Every value shares one private preferences file named "TAG".
        sp = context.getSharedPreferences("TAG", Context.MODE_PRIVATE)
        // One editor is reused for all writes. Each put commits at once, so no staged edits carry
        // over.
        editor = sp?.edit()
    }

    /**
     * 存储一个int数据
     *
     * @param key
     * @param values
     */
    fun putInt(key: String?, values: Int) {
        editor!!.putInt(key, values)
        // commit writes synchronously on the calling thread. Its success result is ignored.
        editor!!.commit()
    }

    /**
     * 读取一个int数据
     *
     * @param key
     * @param defValues 如果没有，返回默认值
     * @return
     */
    fun getInt(key: String?, defValues: Int): Int {
        return sp!!.getInt(key, defValues)
    }

    /**
     * 存储一个String数据
     *
     * @param key
     * @param values
     */
    fun putString(key: String?, values: String?) {
        editor!!.putString(key, values)
        editor!!.commit()
    }

    /**
     * 读取一个String数据
     *
     * @param key
     * @param defValues 如果没有，返回默认值
     * @return
     */
    fun getString(key: String?, defValues: String?): String? {
        return sp!!.getString(key, defValues)
    }

    /**
     * 存储一个boolean数据
     *
     * @param key
     * @param values
     */
    fun putBoolean(key: String?, values: Boolean) {
        editor!!.putBoolean(key, values)
        editor!!.commit()
    }

    /**
     * 读取一个boolean数据，如果没有键，返回默认值
     *
     * @param key
     * @param defValues
     * @return
     */
    fun getBoolean(key: String?, defValues: Boolean): Boolean {
        return sp!!.getBoolean(key, defValues)
    }

    /**
     * 删除一个数据项
     *
     * @param key
     */
    fun deleteKey(key: String?) {
        editor!!.remove(key)
        editor!!.commit()
    }

    companion object {
        @Volatile
        private var mInstance: SpUtils? = null

        val instance: SpUtils
            get() {
                // Double-checked locking. @Volatile keeps the unlocked null check from seeing a
                // half-built instance.
                if (mInstance == null) {
                    synchronized(SpUtils::class.java) {
                        if (mInstance == null) {
                            mInstance = SpUtils()
                        }
                    }
                }
                return mInstance!!
            }
    }
}

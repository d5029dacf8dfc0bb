/*
 * A MutableLiveData that can hand each set value to only one delivery. setValue raises a shared
 * pending flag, and, when consume is true, the wrapping observer forwards the value only if it is
 * the one to clear that flag. With consume false, values pass straight through.
 */
package com.privelor.aurasecure.singleton

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class ConsumableLivedata<T>(
    var consume: Boolean = false
) : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer { t ->
            if(consume){
                // Because the check and the clear are atomic, a later observer or a
                // re-subscription gets nothing until the next setValue.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }else{
                observer.onChanged(t)
            }

        })
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}

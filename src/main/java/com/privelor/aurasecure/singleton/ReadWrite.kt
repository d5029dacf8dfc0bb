/*
 * Reads and writes JSON text in the app's private files directory, either in a named folder (Json,
 * sampleJson or one the caller passes) or at the directory root. The read methods open
 * <folder>/<filename> with the name exactly as given, while the exists and get-File methods add
 * ".json" themselves, so a check for "abc" matches a read of "abc.json". create and the companion
 * read use the root of filesDir, as do isFilePresent and getFilename. FileWriter does not create
 * parent directories, so isFolderPresent should run before writeJsonFile targets a folder.
 */
package com.privelor.aurasecure.singleton

import android.content.Context
import android.net.ConnectivityManager
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader

class ReadWrite {

    /**
     * Reads filesDir/Json/filename line by line. readLine drops line breaks, so a file holding
     * "{\n\"a\":1\n}" comes back as "{\"a\":1}". A missing file raises FileNotFoundException,
     * which is an IOException, so the caller gets null rather than an exception.
     */
    fun readAll(context: Context, filename: String): String? {
        val mfolderPath = context.filesDir.absolutePath + File.separator + "Json"
        val filePath = "$mfolderPath/$filename"
        val file = File(filePath)
        try {
            val fi = FileInputStream(file)
            val isr = InputStreamReader(fi)
            val bufferedReader = BufferedReader(isr)
            val sb = StringBuilder()
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            bufferedReader.close()
            return sb.toString()
        } catch (e: IOException) { }
        return null
    }

    /**
     * Works like readAll, but reads from the sampleJson folder. It returns null for a missing or
     * unreadable file.
     */
    fun readAllJson(context: Context, filename: String): String? {
        val mfolderPath = context.filesDir.absolutePath + File.separator + "sampleJson"
        val filePath = "$mfolderPath/$filename"
        val file = File(filePath)
        try {
            val fi = FileInputStream(file)
            val isr = InputStreamReader(fi)
            val bufferedReader = BufferedReader(isr)
            val sb = StringBuilder()
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            bufferedReader.close()
            return sb.toString()
        } catch (e: IOException) { }
        return null
    }

    /**
     * Works like readAll, but the folder under filesDir comes from folder_name.
     */
    fun readMacJson(context: Context, filename: String, folder_name: String): String? {
        val mfolderPath = context.filesDir.absolutePath + File.separator + folder_name
        val filePath = "$mfolderPath/$filename"
        val file = File(filePath)
        try {
            val fi = FileInputStream(file)
            val isr = InputStreamReader(fi)
            val bufferedReader = BufferedReader(isr)
            val sb = StringBuilder()
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            bufferedReader.close()
            return sb.toString()
        } catch (e: IOException) { }
        return null
    }

    /**
     * openFileOutput writes to the root of filesDir, not to the Json folder, and MODE_PRIVATE
     * replaces any earlier content. The companion read reads these files back. Returns false when
     * opening or writing throws IOException.
     */
    fun create(context: Context, jsonString: String, filename: String?): Boolean {
        try {
            val fos = context.openFileOutput(filename, Context.MODE_PRIVATE)
            fos.write(jsonString.toByteArray())
            fos.close()
            return true
        } catch (e: IOException) { }
        return false
    }

    // Creates the folder if missing; returns whether it exists afterwards
    fun isFolderPresent(context: Context, foldername: String): Boolean {
        val path = context.filesDir.absolutePath + File.separator + foldername
        val file = File(path)
        // mkdirs also creates any missing parent folders, so "a/b" is made in one call. It returns
        // false when creation fails.
        if (!file.exists()) return file.mkdirs()
        return true
    }

    /**
     * Checks filesDir/Json/<filename>.json, so pass the name without its extension.
     */
    fun isFileExists(context: Context, filename: String): Boolean {
        val path = context.filesDir.absolutePath + File.separator + "Json"
        val filepath = "$path/$filename.json"
        val file = File(filepath)
        return file.exists()
    }

    /**
     * Checks filesDir/sampleJson/<filename>.json, so pass the name without its extension.
     */
    fun isDynamicFileExists(context: Context, filename: String): Boolean {
        val path = context.filesDir.absolutePath + File.separator + "sampleJson"
        val filepath = "$path/$filename.json"
        val file = File(filepath)
        return file.exists()
    }

    /**
     * Checks <folder_name>/<filename>.json under filesDir.
     */
    fun isMacFileExists(context: Context, filename: String,folder_name: String): Boolean {
        val path = context.filesDir.absolutePath + File.separator + folder_name
        val filepath = "$path/$filename.json"
        val file = File(filepath)
        return file.exists()
    }

    /**
     * Builds the File path without touching the disk, so the file may not exist yet. It can serve
     * as the target for writeJsonFile.
     */
    fun getFile(context: Context,fileName: String): File{
        val path = context.filesDir.absolutePath + File.separator + "Json"
        val filepath = "$path/$fileName.json"
        val file = File(filepath)
        return file
    }

    fun getDynamicFile(context: Context,fileName: String): File{
        val path = context.filesDir.absolutePath + File.separator + "sampleJson"
        val filepath = "$path/$fileName.json"
        val file = File(filepath)
        return file
    }

    fun getMacFile(context: Context,fileName: String,folder_name: String): File{
        val path = context.filesDir.absolutePath + File.separator + folder_name
        val filepath = "$path/$fileName.json"
        val file = File(filepath)
        return file
    }

    /**
     * Looks directly under filesDir with the name as given, which matches the files that create
     * writes.
     */
    fun isFilePresent(context: Context, fileName: String): Boolean {
        val path = context.filesDir.absolutePath + "/" + fileName
        val file = File(path)
        return file.exists()
    }

    fun getFilename(context: Context, fileName: String): File {
        val path = context.filesDir.absolutePath + "/" + fileName
        return File(path)
    }

    /**
     * Returns every entry in the Json folder, subfolders included. File.listFiles promises no
     * order.
     */
    fun allfiles(context: Context): Array<File> {
        var path = context.filesDir.absolutePath + File.separator + "Json"
        val directory = File(path)
        // listFiles gives null when Json is missing or not a directory: then there are no files.
        val files = directory.listFiles()
        return files ?: emptyArray()
    }

    /**
     * FileWriter with append set to false truncates an existing file. A null json returns false
     * and leaves the file untouched. If the parent folder is missing, opening throws IOException
     * and the result is false.
     */
    fun writeJsonFile(file: File, json: String?): Boolean {
        if (json != null) {
            val bufferedWriter: BufferedWriter = try {
                BufferedWriter(FileWriter(file, false))
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
            try {
                bufferedWriter.write(json)
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            } finally {
                try {
                    bufferedWriter.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return true
        }
        return false
    }

    companion object {
        /**
         * Reads from the root of filesDir through openFileInput, the counterpart of create. Lines
         * are joined without their breaks. Any IOException, including a missing file, gives null.
         */
        fun read(context: Context, filename: String?): String? {
            try {
                val fis = context.openFileInput(filename)
                val isr = InputStreamReader(fis)
                val bufferedReader = BufferedReader(isr)
                val sb = StringBuilder()
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                bufferedReader.close()
                return sb.toString()
            } catch (e: IOException) { }
            return null
        }

        /**
         * activeNetworkInfo is null when there is no default network. A true result therefore
         * means a network is present, not that it can reach the internet.
         */
        private fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo != null
        }
    }
}

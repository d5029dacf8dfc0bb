/*
 * Reads and writes text files in the app's private files directory. Four places are used: the
 * directory root through the companion read, create, isFilePresent and getFilename; a fixed Json
 * folder; a fixed sampleJson folder; and a folder named by the caller. Each read of a folder has
 * matching exists and File helpers. Reads return the whole file with line breaks removed, or null
 * on IOException. The exists and get helpers append .json, while the reads use the name exactly as
 * given.
 */
package com.privelor.auradatabase

import android.content.Context
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader

/**
 * Holds no state; every method except read needs an instance, though none uses fields.
 */
class ReadWrite {

    /**
     * read lives here so it can be called as ReadWrite.read with no instance.
     */
    companion object
    {
        fun read(context: Context, filename: String?): String? {
            try {
                // openFileInput opens the file directly in filesDir, where create writes; a
                // missing file throws FileNotFoundException, an IOException, so the result is
                // null.
                val inputStream = context.openFileInput(filename)
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                val stringBuilder = StringBuilder()
                var line: String?

                line = bufferedReader.readLine()
                // Lines are appended without their terminators, so a file holding the two lines
                // {"a": and 1} comes back as {"a":1}.
                while (line != null) {
                    stringBuilder.append(line)
                    line = bufferedReader.readLine()
                }

                bufferedReader.close()
                return stringBuilder.toString()
            } catch (e: IOException) {
                // Null means the file was missing or unreadable; an empty file gives an empty
                // string instead.
                return null
            }
        }
    }

    fun readAll(context: Context, filename: String): String? {
        // Resolves filesDir/Json/<filename> with no .json added, so readAll(ctx, "a.json") reads
        // the file that getFile(ctx, "a") names.
        val path: String = context.filesDir.absolutePath + File.separator + "Json"
        val filepath = "$path/$filename"
        val file = File(filepath)
        try {
            val inputStream = FileInputStream(file)
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val stringBuilder = StringBuilder()
            var line: String?

            line = bufferedReader.readLine()
            while (line != null) {
                stringBuilder.append(line)
                line = bufferedReader.readLine()
            }

            bufferedReader.close()
            return stringBuilder.toString()
        } catch (e: IOException) {
            return null
        }
    }


    fun readAllJson(context: Context, filename: String):String? {
        // Same read loop as readAll, but in filesDir/sampleJson, the folder used by
        // isDynamicFileExists and getDynamicFile.
        val path: String = context.filesDir.absolutePath + File.separator + "sampleJson"
        val filepath = "$path/$filename"
        val file = File(filepath)
        try {
            val inputStream = FileInputStream(file)
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val stringBuilder = StringBuilder()
            var line: String?

            line = bufferedReader.readLine()
            while (line != null) {
                stringBuilder.append(line)
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
            return stringBuilder.toString()
        } catch (e: IOException) {
            return null
        }
    }



    fun readMacJson(context: Context, filename: String,folder_name:String):String? {
        // The caller-named folder is not created here; isFolderPresent must make it first, or the
        // open fails and the result is null.
        val path: String = context.filesDir.absolutePath + File.separator + folder_name
        val filepath = "$path/$filename"
        val file = File(filepath)
        try {
            val inputStream = FileInputStream(file)
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val stringBuilder = StringBuilder()
            var line: String?

            line = bufferedReader.readLine()
            while (line != null) {
                stringBuilder.append(line)
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
            return stringBuilder.toString()
        } catch (e: IOException) {
            return null
        }
    }


    fun create(context: Context, jsonString :String,filename: String?):Boolean {
        try {
            // MODE_PRIVATE replaces any existing content of filesDir/<filename> at the root, where
            // read and isFilePresent look, not in Json.
            val fos = context.openFileOutput(filename, Context.MODE_PRIVATE)
            // toByteArray encodes the text as UTF-8.
            fos.write(jsonString.toByteArray())
            fos.close()
            return true
        }
        catch (e: IOException) {
            return false
        }
    }


    fun isFolderPresent(context: Context,foldername:String):Boolean
    {
        val path: String = context.filesDir.absolutePath + File.separator + foldername
        val folder= File(path)
        // Creates the folder and any missing parents when absent and returns whether mkdirs
        // succeeded; an existing path gives true without checking that it is a directory.
        val success:Boolean= if(!folder.exists())
        {
            folder.mkdirs()
        }
        else {
            true
        }
        return success
    }

    fun isFileExists(context: Context,filename:String):Boolean
    {
        val path: String = context.filesDir.absolutePath + File.separator + "Json"
        // Appends .json, so isFileExists(ctx, "home") checks filesDir/Json/home.json.
        val filepath = "$path/$filename.json"
        val existsFile = File(filepath)
        return existsFile.exists()
    }

    fun isDynamicFileExists(context: Context,filename:String):Boolean
    {
        val path: String = context.filesDir.absolutePath + File.separator + "sampleJson"
        val filepath = "$path/$filename.json"
        val existsFile = File(filepath)
        return existsFile.exists()
    }


    /**
     * Same check as isFileExists, inside the caller-named folder, with .json appended.
     */
    fun isMacFileExists(context: Context,filename:String,folder_name:String):Boolean
    {
        val path: String = context.filesDir.absolutePath + File.separator + folder_name
        val filepath = "$path/$filename.json"
        val existsFile = File(filepath)
        return existsFile.exists()
    }

    /**
     * Only builds the path; nothing is checked or created, so writeJsonFile on the result fails
     * when the Json folder is missing.
     */
    fun getFile(context: Context,fileName:String):File
    {
        val path: String = context.filesDir.absolutePath + File.separator + "Json"
        val filepath = "$path/$fileName.json"
        val readfile= File(filepath)
        return readfile
    }

    fun getDynamicFile(context: Context,fileName:String):File
    {
        val path: String = context.filesDir.absolutePath + File.separator + "sampleJson"
        val filepath = "$path/$fileName.json"
        val readfile= File(filepath)
        return readfile
    }

    fun getMacFile(context: Context,fileName:String,folder_name:String):File
    {
        val path: String = context.filesDir.absolutePath + File.separator + folder_name
        val filepath = "$path/$fileName.json"
        val readfile= File(filepath)
        return readfile
    }

    fun isFilePresent(context: Context,fileName :String):Boolean
    { val path: String = context.filesDir.absolutePath+"/"+fileName
        val validateFile= File(path)
        return validateFile.exists()
    }

    fun getFilename(context: Context, fileName:String):File
    {
        // Names the same root file as isFilePresent, without checking that it exists.
        val path = context.filesDir.absolutePath + "/" + fileName
        return File(path)
    }

    /**
     * Entries of filesDir/Json come in no guaranteed order. A folder that is absent or unreadable
     * (listFiles gives null) has no files.
     */
    fun allfiles(context: Context):Array<File>
    {
        val path = context.filesDir.absolutePath + File.separator + "Json"
        val file = File(path)
        val directory = file.listFiles()
        return directory ?: emptyArray()
    }

    fun writeJsonFile(file: File, json: String?): Boolean {

        // A null json returns false without opening the file, so any existing file stays as it
        // was.
        if (null != json) {
            var bufferedWriter: BufferedWriter? = null
            try {
                // create a BufferedWriter for convert chars to byte
                bufferedWriter = BufferedWriter(FileWriter(file, false))

                // write json data
                bufferedWriter.write(json)
                // The finally block still runs after this return and closes the writer, which
                // flushes the buffered text into the file.
                return true
            } catch (ex: IOException) {
                // The failure is only printed; callers learn of it through the false result.
                ex.printStackTrace()
            } finally {
                // close the writer
                try {
                    if (null != bufferedWriter) bufferedWriter.close()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
        }
        return false
    }

}

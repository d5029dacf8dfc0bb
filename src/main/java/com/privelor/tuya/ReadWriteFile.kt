/*
 * Reads and writes text files in the app's private files directory, either at its root or in the
 * "Json", "sampleJson" or a caller-named subfolder. Readers return the text with line breaks
 * removed, or null on an IOException. Writers return whether the write went through. The existence
 * checks and File getters append ".json" to the name, but the folder readers use the name as
 * given, so a caller pairing them adds the extension itself. FileWriter does not create folders,
 * so a subfolder must exist, for example through isFolderPresent, before writeJsonFile writes into
 * it.
 */
package com.privelor.tuya

import android.content.Context

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class ReadWriteFile{

    /**
     * Reads a file at the root of filesDir through openFileInput. A missing file raises
     * FileNotFoundException, which is an IOException, so the result is null.
     */
    fun read(context: Context, filename: String?):String?{

        return  try {
            val inputStream: InputStream = context.openFileInput(filename)
            val input =  InputStreamReader(inputStream)
            val reader = BufferedReader(input)
            val bob = StringBuilder()
            // use closes the reader, and with it the underlying stream, even when readLine throws.
            reader.use {
                var line = reader.readLine()


                while (line != null){
                    // Lines are appended with no separator, so two lines "a" and "b" come back as
                    // "ab"; an empty file gives "".
                    bob.append(line)
                    line = reader.readLine()
                }
            }
            bob.toString()

        } catch (ex:IOException){
            null
        }

    }

    /**
     * Reads filesDir/Json/<filename>, using filename as given. Unlike isFileExists and getFile, no
     * ".json" is appended.
     */
    fun readAll(context: Context,filename: String):String?{

            var file = context.filesDir.absolutePath
            var locationtoSave = file + File.separator + "Json"
            var secondTimeFile = "$locationtoSave/$filename"
            val readfile = File(secondTimeFile)


        return  try {
            val inputStream =readfile.inputStream()
            val input =  InputStreamReader(inputStream)
            val reader = BufferedReader(input)
            val bob = StringBuilder()
            reader.use {
                var line = reader.readLine()


                while (line != null){
                    bob.append(line)
                    line = reader.readLine()
                }
            }
            bob.toString()

        } catch (ex:IOException){
            null
        }

    }

    /**
     * Same steps as readAll, but in the "sampleJson" folder.
     */
    fun readAllJson(context: Context, filename: String):String?{

        var file = context.filesDir.absolutePath
        var locationtoSave = file + File.separator + "sampleJson"
        var secondTimeFile = "$locationtoSave/$filename"
        val readfile = File(secondTimeFile)


        return  try {
            val inputStream =readfile.inputStream()
            val input =  InputStreamReader(inputStream)
            val reader = BufferedReader(input)
            val bob = StringBuilder()
            reader.use {
                var line = reader.readLine()


                while (line != null){
                    bob.append(line)
                    line = reader.readLine()
                }
            }
            bob.toString()

        } catch (ex:IOException){
            null
        }

    }

    /**
     * Same steps with the folder chosen by the caller: folder "f" and name "x.json" read
     * filesDir/f/x.json.
     */
    fun readMacJson(context: Context, filename: String, folder_name:String): String? {

        var file = context.filesDir.absolutePath
        var locationtoSave = file + File.separator + folder_name
        var secondTimeFile = "$locationtoSave/$filename"
        val readfile = File(secondTimeFile)


        return  try {
            val inputStream =readfile.inputStream()
            val input =  InputStreamReader(inputStream)
            val reader = BufferedReader(input)
            val bob = StringBuilder()
            reader.use {
                var line = reader.readLine()


                while (line != null){
                    bob.append(line)
                    line = reader.readLine()
                }
            }
            bob.toString()

        } catch (ex:IOException){
            null
        }

    }

    /**
     * Writes at the root of filesDir. MODE_PRIVATE replaces an existing file rather than
     * appending, and toByteArray encodes the text as UTF-8.
     */
    fun create(context: Context,jsonString: String,filename: String?):Boolean{
        return  try {
            val fos = context.openFileOutput(filename, Context.MODE_PRIVATE)
            fos.write(jsonString.toByteArray())
            fos.close()
            true
        }catch (ex: IOException){
            false
        }


    }

    /**
     * Returns true if the folder already exists. Otherwise it returns the result of mkdirs, which
     * also creates missing parent folders and gives false if the folder could not be made.
     */
    fun isFolderPresent(context: Context, foldername: String):Boolean{
        val relPath =  context.filesDir.absolutePath + File.separator + foldername
        val mydir: File = File(relPath)
        return if (!mydir.exists()) {
            mydir.mkdirs()
        } else{true}

    }

    /**
     * Checks filesDir/Json/<filename>.json, so pass the bare name: "x" checks Json/x.json, while
     * "x.json" would check Json/x.json.json.
     */
    fun isFileExists(context: Context, filename: String): Boolean {

        var file = context.filesDir.absolutePath
        var locationtoSave = file + File.separator + "Json"
        var secondTimeFile = "$locationtoSave/$filename" +".json"
        return File(secondTimeFile).exists()

    }

    /**
     * Same check in the "sampleJson" folder.
     */
    fun isDynamicFileExists(context: Context, filename: String): Boolean {

        var file = context.filesDir.absolutePath
        var locationtoSave = file + File.separator + "sampleJson"
        var secondTimeFile = "$locationtoSave/$filename" +".json"
        return File(secondTimeFile).exists()

    }

    /**
     * Same check in the caller's folder.
     */
    fun isMacFileExists(context: Context, filename: String, folder_name: String): Boolean {

        var file = context.filesDir.absolutePath
        var locationtoSave = file + File.separator + folder_name
        var secondTimeFile = "$locationtoSave/$filename" +".json"
        return File(secondTimeFile).exists()

    }

    /**
     * Only builds the path, adding ".json" as isFileExists does. The file is neither created nor
     * checked, so it can be handed straight to writeJsonFile.
     */
    fun getFile(context: Context, fileName: String):File{

        var file = context.filesDir.absolutePath
        var locationtoSave = file + File.separator + "Json"
        var secondTimeFile = "$locationtoSave/$fileName" +".json"
        return File(secondTimeFile)
    }

    /**
     * Same path rule as getFile, in "sampleJson".
     */
    fun getDynamicFile(context: Context, fileName: String):File{

        var file = context.filesDir.absolutePath
        var locationtoSave = file + File.separator + "sampleJson"
        var secondTimeFile = "$locationtoSave/$fileName" +".json"
        return File(secondTimeFile)
    }

    /**
     * Same path rule as getFile, in the caller's folder.
     */
    fun getMacFile(context: Context, fileName: String, folder_name: String):File{

        var file = context.filesDir.absolutePath
        var locationtoSave = file + File.separator + folder_name
        var secondTimeFile = "$locationtoSave/$fileName" +".json"
        return File(secondTimeFile)
    }

    /**
     * Looks at the root of filesDir with the name as given, which is the same place read and
     * create use.
     */
    fun isFilePresent(context: Context,fileName: String):Boolean{
        val filePath: String = context.filesDir.absolutePath + "/" + fileName
        val file = File(filePath)

        return file.exists()
    }

    /**
     * Builds the same root path as isFilePresent, without checking whether the file exists.
     */
    fun getFilename(context: Context,fileName: String):File{
        val filePath: String = context.filesDir.absolutePath + "/" + fileName
        val file = File(filePath)

        return file
    }

    /**
     * Without the Json folder (listFiles gives null) there are no files.
     */
    fun allfiles(context: Context):Array<File>{

        var file = context.filesDir.absolutePath
        var locationtoSave = file + File.separator + "Json"
        var dir = File(locationtoSave)
        // Lists every entry of the Json folder, subfolders included, in no set order.
        return dir.listFiles() ?: emptyArray()
    }

    /**
     * Replaces the file's contents (append is false) and returns true once write has run; a null
     * json writes nothing and returns false. An IOException from the inner close is only printed,
     * so the result can still be true.
     */
    fun writeJsonFile(file: File,json: String?):Boolean{
        var success = false
        if (json != null){
            var bufferedWriter: BufferedWriter? = null
            try {
                bufferedWriter = BufferedWriter(FileWriter(file, false))
                bufferedWriter.write(json)
                try {
                    bufferedWriter.close()
                }catch (e: IOException) {
                    e.printStackTrace()
                }
                success = true
            } catch (e: IOException) {
                e.printStackTrace()
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                }
            } finally {
                // Closing again here has no effect on a writer that is already closed, because
                // repeated close calls on a Writer are ignored.
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return success

    }

}

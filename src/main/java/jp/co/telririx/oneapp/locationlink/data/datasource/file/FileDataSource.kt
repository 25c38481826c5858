/*
 * Stores, lists and removes files under a caller-given directory path: saveFile writes byte data
 * there, getFileName returns the full paths of files whose names contain "image", and
 * deleteDirectory removes the whole tree.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.file

import java.io.File
import java.io.FileOutputStream

class FileDataSource {
    /**
     * Creates the directory and any missing parents first, then creates the file or overwrites it
     * with the whole byte array.
     */
    fun saveFile(directory: String, fileName: String, data: ByteArray) {
        File(directory).run {
            if(!exists()) {
                mkdirs()
            }
        }

        val file = File("$directory/$fileName")
        FileOutputStream(file).use { output ->
            val bytes = data
            output.write(bytes)
        }
    }

    fun deleteDirectory(directoryPath: String) {
        val dir = File(directoryPath)
        if (dir.exists()) {
            dir.deleteRecursively()
        }
    }

    /**
     * Returns an empty array when the directory is missing or cannot be listed, and subdirectories
     * are skipped.
     */
    fun getFileName(directoryPath: String): Array<String> {
        val dir = File(directoryPath)
        if (dir.exists()) {
            val list = dir.listFiles()
            if (list != null) {
                val files = list.filter { file ->
                    file.isFile && file.name.contains("image")
                }
                return files.map { file ->
                    "$directoryPath/${file.name}"
                }.toTypedArray()
            }
        }

        return arrayOf()
    }
}

/*
 * Parses dotted numeric version strings and orders them part by part as integers.
 */
package jp.co.telririx.tlbsapp.repository.remote

// major.minor-patch のようなフォーマットは未対応
class Version(private val version : String) : Comparable<Version> {

    private val parts: List<String>;

    init {
        // At least two numeric parts are required, so 1 or 1.a makes the constructor throw.
        if(!version.matches("[0-9]+(\\.[0-9]+)+".toRegex())){
            throw IllegalAccessException("Invalid version format")
        }
        this.parts = version.split("\\.".toRegex())
    }

    override fun compareTo(other: Version): Int {
        // Shorter versions are padded with 0, so 1.2 equals 1.2.0. Because parts compare as
        // numbers, 1.10 is above 1.9.
        for(index in 0..maxOf(this.parts.size,other.parts.size)-1){

            var localVersionPart = if(index < this.parts.size){
                Integer.parseInt(this.parts.get(index))
            } else {
                0
            }

            var remoteVersionPart = if(index < other.parts.size){
                Integer.parseInt(other.parts.get(index))
            } else {
                0
            }

            if(localVersionPart < remoteVersionPart){
                return -1
            } else if(localVersionPart > remoteVersionPart){
                return 1
            }
        }

        return 0
    }
}

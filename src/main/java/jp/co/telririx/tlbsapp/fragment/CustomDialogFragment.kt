package jp.co.telririx.tlbsapp.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

class CustomDialogFragment {
    companion object {
        // Decodes the image off the main thread, then hands the result to the caller.
        fun loadImage(completionHandler: (Bitmap?) -> Unit, sourceUrl: URL) {
            CoroutineScope(Dispatchers.Main).launch {
                val bitmap = withContext(Dispatchers.IO) {
                    // use closes the stream even if decoding throws.
                    sourceUrl.openStream().use { BitmapFactory.decodeStream(it) }
                }
                // Runs on the main thread; bitmap is null when the stream holds no decodable
                // image.
                completionHandler(bitmap)
            }
        }
    }
}

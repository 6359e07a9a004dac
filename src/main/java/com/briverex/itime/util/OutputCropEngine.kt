/*
 * Starts a uCrop session for a picture-selector crop request, writing the result to the fixed
 * outputFile rather than the supplied destinationUri.
 */
package com.briverex.itime.util

import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop
import java.io.File

class OutputCropEngine(val outputFile: File, val maxWidth: Int, val maxHeight: Int) : CropFileEngine {
    override fun onStartCrop(fragment: Fragment, srcUri: Uri, destinationUri: Uri, cutList: ArrayList<String>?, requestCode: Int) {
        val options: UCrop.Options = ShareHelper.createCropOptions()
        UCrop.of(srcUri, Uri.fromFile(outputFile))
            .withOptions(options)
            .withAspectRatio(maxWidth, maxHeight)
            .withMaxResultSize(maxWidth, maxHeight)
            .start(fragment.requireActivity(), fragment, requestCode)
    }
}

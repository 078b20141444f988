/*
 * Forwards activity and permission results to a shared ImagePresenter taken from
 * ImagePresenterProvider. onCreate attaches the presenter to this activity and then launches it,
 * and results for codes 200, 69 and 201 go back to the presenter.
 */
package com.nornenix

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts the image picker flow and forwards activity and permission results to its presenter.
 */
class NPTempActivity : AppCompatActivity() {

    private var presenter: ImagePresenter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK; any other result ends the activity before the request code is
        // checked.
        if (resultCode != -1) {
            finish()
            return
        }
        when (requestCode) {
            200 -> {
                // Code 200 prefers the URI in the returned intent and falls back to the
                // presenter's own; codes other than 200 and 69 are ignored.
                val imageUri: Uri? = data?.data ?: presenter!!.getImageUri()
                presenter!!.setImageUri(imageUri)
                presenter!!.processImage()
            }
            69 -> {
                presenter!!.onImageReady(presenter!!.getImageUri())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = ImagePresenterProvider.getInstance().getPresenter()
        presenter!!.attachActivity(this)
        presenter!!.launch()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only code 201 reaches the presenter; any other permission result finishes the activity.
        if (requestCode == 201) {
            presenter!!.onPermissionsResult(grantResults)
            return
        }
        finish()
    }
}

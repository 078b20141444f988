/*
 * Data-binding adapters that let layouts set an ImageView bitmap through imageBitmap and a
 * TextInputLayout error through app:errorText.
 */
package `in`.torvenor.sdk.kyc.offline

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.databinding.BindingAdapter
import com.google.android.material.textfield.TextInputLayout

@BindingAdapter("imageBitmap")
@Keep
fun loadImage(imageView: ImageView, bitmap: Bitmap?) {
    imageView.setImageBitmap(bitmap)
}

@BindingAdapter("app:errorText")
@Keep
fun setErrorMessage(view: TextInputLayout, errorMessage: String?) {
    // A null message clears the error that is shown.
    view.error = errorMessage
}

/*
 * Binding adapters: "visible" switches between VISIBLE and GONE, which frees layout space;
 * "requestFocus" requests focus when true and does nothing when false.
 */
package tv.updater

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("visible")    
fun setVisible(view: View, isVisible:Boolean) {
   view.visibility = if(isVisible)View.VISIBLE else View.GONE
}


@BindingAdapter("requestFocus")
fun requestFocus(view: View, focus:Boolean) {
   if(focus)  view.requestFocus()
}

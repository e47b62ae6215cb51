/*
 * Message dialog with an optional header, a content text and one button whose click goes to a
 * ButtonClick listener. The setters store their text in fields and also update the views if these
 * already exist, so they work before or after the dialog is shown. onCreate applies the stored
 * values.
 */
package tv.online.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.online.R;

public class SingleButtonDialog extends CustomDialog {
    private TextView content;
    private TextView header;
    private View separator;

    /**
     * Defaults are empty strings, so an unset title hides the header and the separator.
     */
    private String buttonName = "";
    private String title = "";
    private String contentText = "";

    private ButtonClick listener;

    public SingleButtonDialog(Context context, ButtonClick listener) {
        super(context);
        this.listener=listener;
    }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.single_button_dialog);
  content = findViewById(R.id.sbd_content);
  header = findViewById(R.id.sbd_header);
  separator = findViewById(R.id.sbd_separator);
  findViewById(R.id.sbd_button).setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    // With a null listener the button does nothing; the dialog is not dismissed here, so the
    // listener has to close it.
    if(listener!=null){
     listener.onClick();
    }
   }
  });
  // Replaces the default window background with a transparent one, so only the layout draws.
  getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
  ((Button)findViewById(R.id.sbd_button)).setText(buttonName);
  // A null or empty title hides both the header and the separator; any other text shows both.
  if(title != null && !title.isEmpty()){
   separator.setVisibility(View.VISIBLE);
   header.setVisibility(View.VISIBLE);
   header.setText(title);
  }else{
   header.setVisibility(View.GONE);
   separator.setVisibility(View.GONE);
  }
  content.setText(contentText);
 }

 public void setButtonName(String text) {
  buttonName = text;
  // Before onCreate there is no such view and the lookup returns null, so only the field is kept.
  if(findViewById(R.id.sbd_button)!=null){
   ((Button)findViewById(R.id.sbd_button)).setText(buttonName);
  }
 }

 public void setTitle(String text) {
  title = text;
  // The views are null until onCreate; after that, the same visibility rule as in onCreate
  // applies.
  if(header!=null && separator!=null){
   if(title != null && !title.isEmpty()){
    separator.setVisibility(View.VISIBLE);
    header.setVisibility(View.VISIBLE);
    header.setText(title);
   }else{
    header.setVisibility(View.GONE);
    separator.setVisibility(View.GONE);
   }
  }
 }

 public void setContent(String text) {
  contentText = text;
  if(content!=null){
   content.setText(contentText);
  }
 }

 public interface ButtonClick{
  void onClick();
 }
}

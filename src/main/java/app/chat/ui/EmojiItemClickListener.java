/*
 * Handles taps on the emoji grid. Cell 27 deletes the text before the cursor. Every other cell
 * takes the expression-map entry at index page × 27 + position and appends it as an 80×80
 * ImageSpan over its key from wxKeys, or inserts the plain key at the cursor if the image cannot
 * be decoded.
 */
package app.chat.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.weex.WXApplication;
import com.chat.ChatActivity;

public class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	public final ChatActivity activity;

	public EmojiItemClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

		// cell 27 of each page is the delete key
		if (position == 27) {
			int i = activity.editText.getSelectionStart();
			String text = activity.editText.getText().toString();
			if (i > 0) {
				// A "]" just before the cursor removes the whole key back to its "[".
				String s = text.substring(i - 1, i);
				// For example, with the text "hi[smile]" and the cursor at 9, the character at 8
				// is "]" and "[" is at 2, so delete(2, 9) leaves "hi".
				int j = text.lastIndexOf("[", i - 1);
				if ("]".equals(s) && j >= 0) {
					activity.editText.getText().delete(j, i);
				} else {
					activity.editText.getText().delete(i - 1, i);
				}
			}
		} else {
			// Page 1, position 4 gives index 31; the bounds check below drops any index at or past
			// the map's size.
			int j = activity.emoPageIndex * 27 + position;
			if(WXApplication.instance.getExpressionMap() == null)
				return;
			if(WXApplication.instance.getExpressionMap().keySet() == null)
				return;
			if (j >= 0 && j < WXApplication.instance.getExpressionMap().size()) {
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), (Integer) WXApplication.instance.getExpressionMap().values().toArray()[j]);
				if (bitmap != null) {
					int rawHeight = bitmap.getHeight();
					int rawWidth = bitmap.getWidth();
					int newHeight = 80;
					int newWidth = 80;
					// The x and y factors are separate, so a 40×60 bitmap scales by 2.0 and about
					// 1.33 and fills 80×80 without keeping its aspect ratio.
					float scaleHeight = ((float) newHeight) / ((float) rawHeight);
					float scaleWidth = ((float) newWidth) / ((float) rawWidth);
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeight, matrix, true);
					ImageSpan localImageSpan = new ImageSpan(activity, newBitmap);
					String ek = activity.wxKeys.get(j);
					SpannableString spannableString = new SpannableString(ek);
					// The span covers only the bracketed part of the key, from "[" through "]".
					spannableString.setSpan(localImageSpan, ek.indexOf('['), ek.indexOf(']') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					activity.editText.append(spannableString);
				} else {
					String ek = activity.editText.getText().toString();
					int start = activity.editText.getSelectionStart();
					StringBuilder sb = new StringBuilder(ek);
					// Inserts the key at the cursor, then moves the cursor to just after it.
					sb.insert(start, activity.wxKeys.get(j));
					activity.editText.setText(sb.toString());
					activity.editText.setSelection(start + activity.wxKeys.get(j).length());
				}
			}
		}
	}
}

/*
 * Supplies one page of an emoji grid with 28 cells: cells 0 to 26 show emoji from the app-wide
 * expression map, and cell 27 is the delete key. Page p maps cell i to list index 27*p+i, so
 * consecutive pages tile the list without overlap. Resource ids are copied from the map once, in
 * the map's iteration order, so page contents follow that order. getItem and getView use the same
 * mapping, with nothing shown from index 100 up.
 */
package app.chat.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.weex.WXApplication;
import com.dalrilin.meetinstarry.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmojiGridAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public int pageIndex = 0;
	public Map<String, Integer> emojiMap;
	public List<Integer> emojiResIds = new ArrayList<Integer>();
	
	public EmojiGridAdapter(Context context, int index) {
		inflater = LayoutInflater.from(context);
		this.pageIndex = index;
		
		emojiMap = WXApplication.instance.getExpressionMap();
		
		Iterator<Map.Entry<String, Integer>> iter = emojiMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, Integer> thisEntry = iter.next();
			Integer resId = thisEntry.getValue();
			emojiResIds.add(resId);
		}
		
	}
	@Override
	public int getCount() {
		// Fixed at 27 emoji slots plus the delete key.
		return 28;
	}

	@Override
	public Object getItem(int index) {
		// The same cell getView shows: the delete key, the page's emoji, or none from 100 up.
		if (index == 27)
			return R.drawable.emotion_del_selector;
		// Example: page 2, cell 5 gives 27*2+5 = 59; page 3, cell 19 gives 100, so null.
		int position = 27 * pageIndex + index;
		return position < 100 ? emojiResIds.get(position) : null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		EmojiViewHolder viewHolder = null;
		// A recycled view already carries its holder as a tag, so inflation and findViewById run
		// only for new cells.
		if (null == convertView) {
			viewHolder = new EmojiViewHolder();
			convertView = inflater.inflate(R.layout.emoji, null, false);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.emoji_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (EmojiViewHolder) convertView.getTag();
		}
		
		int delImgId = R.drawable.emotion_del_selector;
		
		// the last cell of each page is the delete button
		if (index == 27) {
			viewHolder.icon.setImageResource( delImgId );
			// Clears the background so the delete key shows only its selector image.
			viewHolder.icon.setBackgroundDrawable(null);
		}
		else {
			int position = 0;
			// This branch gives the same index as the formula, since 27*0 is 0.
			if (pageIndex == 0) {
				position = index;
			} else {
				position = 27 * pageIndex + index;
			}
			if(position < 100)
				viewHolder.icon.setImageResource(emojiResIds.get(position));
			else
				viewHolder.icon.setImageDrawable(null);
		}
		return convertView;
	}

	public static class EmojiViewHolder {
		public ImageView icon;
	}
}

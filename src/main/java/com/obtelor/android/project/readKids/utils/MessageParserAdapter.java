/*
 * Turns chat message text into styled text: web URLs become clickable MyURLSpan links, and
 * bracketed emoji codes become inline images. The constructor builds the list of emoji names from
 * a resource array plus a fixed set of Chinese names, compiles one alternation pattern from them,
 * and fills a map from drawable codes to their Chinese bracketed forms. handleText runs link
 * detection first and emoji replacement second on the same spannable, so both kinds of span end up
 * in one result.
 */
package com.obtelor.android.project.readKids.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;

import com.obtelor.android.project.lib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 文本消息处理类，包括匹配表情，和加下划线与超链接<br>
 * <br>
 * 
 */
public class MessageParserAdapter {

	private Pattern mPattern;
	private List<String> emojiTexts;
	private Map<String, String> map;

	private Context context;

	public MessageParserAdapter(Context context) {

		this.context = context;

		emojiTexts = new ArrayList<String>();
		emojiTexts.addAll(Arrays.asList(context.getResources().getStringArray(
				R.array.emoji_array)));
		// These names match the values in map below. When one of them is found in brackets in the
		// text, it is drawn with the drawable named by its map key.
		emojiTexts.add("大哭");
		emojiTexts.add("大笑");
		emojiTexts.add("发呆");
		emojiTexts.add("发怒");
		emojiTexts.add("奋斗");
		emojiTexts.add("害怕");
		emojiTexts.add("害羞");
		emojiTexts.add("嘿嘿");
		emojiTexts.add("惊讶");
		emojiTexts.add("瞌睡");
		emojiTexts.add("冷汗");
		emojiTexts.add("冷静");
		emojiTexts.add("卖萌");
		emojiTexts.add("难受");
		emojiTexts.add("恼火");
		emojiTexts.add("伤心");
		emojiTexts.add("生气");
		emojiTexts.add("失落");
		emojiTexts.add("耍酷");
		emojiTexts.add("微笑");
		emojiTexts.add("喜欢");

		// Must run after every name has been added, because the pattern is built once from
		// emojiTexts and never rebuilt.
		mPattern = buildPattern();

		map = new HashMap<String, String>();

		map = new HashMap<String, String>();
		
		map.put("[emoji_daku]", "[大哭]");
		map.put("[emoji_daxiao]", "[大笑]");
		map.put("[emoji_fadai]", "[发呆]");
		map.put("[emoji_fanu]", "[发怒]");
		map.put("[emoji_fendou]", "[奋斗]");
		map.put("[emoji_haipa]", "[害怕]");
		map.put("[emoji_haixiu]", "[害羞]");
		map.put("[emoji_heihei]", "[嘿嘿]");
		map.put("[emoji_jingya]", "[惊讶]");
		map.put("[emoji_keshui]", "[瞌睡]");
		map.put("[emoji_lenghan]", "[冷汗]");
		map.put("[emoji_lengjing]", "[冷静]");
		map.put("[emoji_maimeng]", "[卖萌]");
		map.put("[emoji_nanshou]", "[难受]");
		map.put("[emoji_naohuo]", "[恼火]");
		map.put("[emoji_shangxin]", "[伤心]");
		map.put("[emoji_shengqi]", "[生气]");
		map.put("[emoji_shiluo]", "[失落]");
		map.put("[emoji_shuaku]", "[耍酷]");
		map.put("[emoji_weixiao]", "[微笑]");
		map.put("[emoji_xihuan]", "[喜欢]");

		

	}

	/**
	 * Each name is wrapped in brackets and quoted, because '[' and ']' are regex metacharacters,
	 * and the trailing '|' is then swapped for ')'. With names a and b the result is
	 * (\Q[a]\E|\Q[b]\E), so every match is literal.
	 */
	private Pattern buildPattern() {
		StringBuilder patternString = new StringBuilder(
				emojiTexts.size() * 3);

		patternString.append('(');
		for (String s : emojiTexts) {
			patternString.append(Pattern.quote("[" + s + "]"));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	public CharSequence replace(CharSequence text) {
		// Empty or null input returns an empty string here, while handleText returns null for the
		// same input.
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		String name = null;
		int id = -1;
		Drawable d = null;
		// Each emoji image is drawn 8dp narrower and 8dp shorter than its intrinsic size.
		int dip_8 = ImageUtil.dip2px(8);
		while (matcher.find()) {
			String group = matcher.group();
			if (group != null) {
				name = group.substring(1, group.length() - 1);
				// A name starting with emoji is used directly as a drawable resource name, so
				// [emoji_x] looks up drawable emoji_x.
				if(name.startsWith("emoji")){
					id = context.getResources().getIdentifier(name,
							"drawable", context.getPackageName());
					d = context.getResources().getDrawable(id);
					d.setBounds(0, 0, d.getIntrinsicWidth()-dip_8, d.getIntrinsicHeight()-dip_8);
					builder.setSpan(new ImageSpan(d,ImageSpan.ALIGN_BOTTOM),matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					// Any other name is looked up by value. For example, [大笑] equals the value
					// stored under key [emoji_daxiao], so the brackets are stripped from that key
					// and drawable emoji_daxiao is used. A name with no map entry stays plain
					// text.
					for (Map.Entry<String, String> entry : map.entrySet()) {
						String key = entry.getValue();
						if (group.equals(key)) {
							String imgName = entry.getKey();
							imgName = imgName.substring(1, imgName.length() - 1);
							id = context.getResources().getIdentifier(imgName, "drawable",
									context.getPackageName());
							d = context.getResources().getDrawable(id);
							d.setBounds(0, 0, d.getIntrinsicWidth()-dip_8, d.getIntrinsicHeight()-dip_8);
							builder.setSpan(new ImageSpan(d,ImageSpan.ALIGN_BOTTOM),matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		}
		
		Log.i("aa", builder.toString());
		return builder;
	}
	
	/**
	 * 
	 * 匹配文本的超链接<br>
	 */
	public SpannableString addHighLightLinks(CharSequence txt) {

		// Linkify first marks web URLs with plain URLSpans. Each one is then removed and replaced
		// by a MyURLSpan built from the same URL, set over the same start and end, so the linked
		// range stays identical.
		SpannableString value = SpannableString.valueOf(txt);
		Linkify.addLinks(value, Linkify.WEB_URLS);

		URLSpan[] urlSpans = value.getSpans(0, value.length(), URLSpan.class);
		for (URLSpan urlSpan : urlSpans) {
			MyURLSpan weiboSpan = new MyURLSpan(urlSpan.getURL());
			int start = value.getSpanStart(urlSpan);
			int end = value.getSpanEnd(urlSpan);
			value.removeSpan(urlSpan);
			value.setSpan(weiboSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return value;
	}

	public CharSequence handleText(String txt) {
		if (TextUtils.isEmpty(txt))
			return null;
		//匹配文本的超链接
		CharSequence str = addHighLightLinks(txt);
		//把编码替换为表情
		return replace(str);
	}

	
}

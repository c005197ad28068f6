/*
 * Converts Chinese text to pinyin through pinyin4j with one fixed output format. converterToSpell
 * builds a full spelling for sorting. cn2spellWithCN joins that spelling, the initials and the
 * original text into one search key. Both use toPinyin, which skips ASCII characters.
 */
package com.obtelor.android.project.readKids.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，由 pinyin4j 完成。多音字取第一个读音，非汉字原样保留。
 */
public class Cn2Spell {

	private final HanyuPinyinOutputFormat format;

	/**
	 * Lower case, no tone marks, and ü written as v, so "lü" comes out as "lv".
	 */
	public Cn2Spell() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼，用于排序：例如 "张三a" 得到 "zhangsana"。
	 */
	public String converterToSpell(String chines) {
		StringBuilder spell = new StringBuilder();
		for (char c : chines.toCharArray()) {
			String[] pinyin = toPinyin(c);
			// A null or empty result, for ASCII or a character pinyin4j does not know, keeps the
			// character itself; only the first reading of a polyphonic character is used.
			if (pinyin != null && pinyin.length > 0) {
				spell.append(pinyin[0]);
			} else {
				spell.append(c);
			}
		}
		return spell.toString();
	}

	/**
	 * 搜索关键字：全拼、首字母和原文以逗号相连，例如 "张三" 得到 "zhangsan,zs,张三"，
	 * 用拼音、首字母或汉字都能匹配到。
	 */
	public String cn2spellWithCN(String chines) {
		StringBuilder initials = new StringBuilder();
		for (char c : chines.toCharArray()) {
			String[] pinyin = toPinyin(c);
			if (pinyin != null && pinyin.length > 0) {
				// The first letter of the first reading, so "张三" gives "zs"; other characters are
				// copied into the initials unchanged.
				initials.append(pinyin[0].charAt(0));
			} else {
				initials.append(c);
			}
		}
		return converterToSpell(chines) + "," + initials + "," + chines;
	}

	/**
	 * 一个字的各个读音，非汉字为 null。
	 */
	private String[] toPinyin(char c) {
		// Characters below 0x80 are ASCII and are never looked up; pinyin4j returns null for any
		// other character that is not Chinese.
		if (c < 0x80) {
			return null;
		}
		try {
			return PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}

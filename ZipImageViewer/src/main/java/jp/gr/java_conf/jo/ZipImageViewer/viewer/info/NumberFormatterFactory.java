/*
 * Each call makes a new formatter; values come back as Integer, and input below 1, such as 0 or
 * -5, is not accepted.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.info;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JFormattedTextField.AbstractFormatter;
import javax.swing.text.NumberFormatter;

/**
 * 1 以上の整数だけを受け付ける書式 (桁区切りなし: 値は Integer.parseInt で読まれる)
 */
public class NumberFormatterFactory extends JFormattedTextField.AbstractFormatterFactory {

	@Override
	public AbstractFormatter getFormatter(JFormattedTextField tf) {
		NumberFormat format = NumberFormat.getIntegerInstance();
		// Without grouping, 1234 is shown as 1234 rather than 1,234.
		format.setGroupingUsed(false);
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setValueClass(Integer.class);
		formatter.setMinimum(1);
		return formatter;
	}
}

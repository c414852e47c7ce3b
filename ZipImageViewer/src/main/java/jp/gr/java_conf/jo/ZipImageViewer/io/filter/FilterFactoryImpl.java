/*
 * Lazily created singleton that hands out one NormalFilter, built together with the factory, so
 * every caller shares the same filter.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.filter;

import jp.gr.java_conf.jo.ZipImageViewer.io.FilterFactory;

public class FilterFactoryImpl implements FilterFactory {
	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built instance.
	 */
	private static volatile FilterFactoryImpl instance;
	private final NormalFilter normalFilter = new NormalFilter();

	private FilterFactoryImpl() {}

	public static FilterFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (FilterFactoryImpl.class) {
				if (instance == null) instance = new FilterFactoryImpl();
			}
		}
		return instance;
	}

	@Override
	public NormalFilter getNormalFilter() { return normalFilter; }
}

/*
 * Lazily creates one shared factory; getFolderView hands out the single FolderViewImpl, which,
 * like this factory, is built on the first call and reused afterwards.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.foldertree;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.FolderTreeFactory;

public class FolderTreeFactoryImpl implements FolderTreeFactory {
	private static FolderTreeFactoryImpl instance;

	private FolderTreeFactoryImpl() {
	}

	public static FolderTreeFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (FolderTreeFactoryImpl.class) {
				if (instance == null) {
					instance = new FolderTreeFactoryImpl();
				}
			}
		}
		return instance;
	}

	public FolderView getFolderView() {
		return FolderViewImpl.getInstance();
	}
}

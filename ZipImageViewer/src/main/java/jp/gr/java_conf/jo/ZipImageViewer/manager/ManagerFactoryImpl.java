/*
 * Lazily created singleton whose accessor returns the UpperPanelManagerImpl singleton, so every
 * caller shares the same manager.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager;

public class ManagerFactoryImpl implements ManagerFactory {
	private static ManagerFactoryImpl instance;

	private ManagerFactoryImpl() {
	}

	public static ManagerFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (ManagerFactoryImpl.class) {
				if (instance == null) {
					instance = new ManagerFactoryImpl();
				}
			}
		}
		return instance;
	}

	public UpperPanelManager getIBooksBookShelf() {
		return UpperPanelManagerImpl.getInstance();
	}
}

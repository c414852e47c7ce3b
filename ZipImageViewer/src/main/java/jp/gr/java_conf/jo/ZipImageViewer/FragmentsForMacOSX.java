/*
 * Installs the macOS About, Quit and Preferences handlers and the Dock icon through the
 * com.apple.eawt Application object. About and Quit requests are passed on to the IBooksUtils
 * singleton, and Quit calls shutdown(false). Preferences opens the information dialog on its
 * environment-settings panel. setupDockIcon loads a bundled PNG and sets it as the Dock image.
 */
package jp.gr.java_conf.jo.ZipImageViewer;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

import jp.gr.java_conf.jo.ZipImageViewer.viewer.IBooksInfoDialog;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.InformationFactory;

public class FragmentsForMacOSX {

	public void setupDefaultScreenMenu() {
		Application macApplication = Application.getApplication();

		macApplication.setAboutHandler(new AboutHandler() {
			@Override
			public void handleAbout(AppEvent.AboutEvent aboutEvent) {
				IBooksUtils.getInstance().handleAbout();
			}
		});

		macApplication.setQuitHandler(new QuitHandler() {
			@Override
			public void handleQuitRequestWith(AppEvent.QuitEvent quitEvent, QuitResponse quitResponse) {
				IBooksUtils.getInstance().shutdown(false);
			}
		});

		macApplication.setPreferencesHandler(new PreferencesHandler() {
			@Override
			public void handlePreferences(AppEvent.PreferencesEvent preferencesEvent) {
				InformationFactory factory = IBooksFactory.getInstance().getViewerFactory().getInformationFactory();
				IBooksInfoDialog dialog = factory.getIBooksInfoDialog();
				// show picks the settings panel first, then the dialog is made visible. The cast
				// means the dialog implementation must be a JDialog, or a ClassCastException
				// follows.
				dialog.show(IBooksInfoDialog.viewType.ENV_SETTING, factory.getEnvSettingPanel());
				((JDialog) dialog).setVisible(true);
			}

		});
	}

	public void setupDockIcon() {
		Application macApplication = Application.getApplication();
		// The path is resolved against this class's package directory, and getResource gives null
		// if the PNG is not on the classpath.
		URL url = getClass().getResource("viewer/bookshelf/img/booksIcon.png");
		Image img = Toolkit.getDefaultToolkit().getImage(url);
		ImageIcon icon = new ImageIcon(img);
		macApplication.setDockIconImage(icon.getImage());
	}
}

/*
 * Saves and restores the two application singletons, SystemEnv and IBooksVO, as serialized objects
 * in the .ZipImageViewer folder under the user's home. load reads each file and installs either
 * the object it read or a new default, so a missing, unreadable or wrong-typed file does not stop
 * the load. save writes each object to a .tmp file and then moves it over the real one, so a
 * failed write leaves the earlier save in place.
 */
package jp.gr.java_conf.jo.ZipImageViewer.io.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

import org.apache.log4j.Logger;

/**
 * Java 直列化で ~/.ZipImageViewer/SystemEnv.ser と IBooksVO.ser に保存する。
 * user.home は呼ぶたびに読む。ページ・画像・HTML は transient なので保存されない。
 */
public class PersistentFactoryImpl implements PersistentFactory {

	static Logger log = Logger.getLogger(PersistentFactoryImpl.class.getName());

	private static PersistentFactoryImpl instance;

	private PersistentFactoryImpl() {
	}

	public static PersistentFactoryImpl getInstance() {
		if (instance == null) {
			synchronized (PersistentFactoryImpl.class) {
				if (instance == null) {
					instance = new PersistentFactoryImpl();
				}
			}
		}
		return instance;
	}

	private File folder() {
		return new File(System.getProperty("user.home"), ".ZipImageViewer");
	}

	@Override
	public void load() {
		// SystemEnv が先: 本を作るときに SystemEnv の文字コードを読む
		Object env = read(new File(folder(), "SystemEnv.ser"));
		// The instanceof test also rejects null, so a missing file or failed read falls back to
		// new SystemEnv().
		SystemEnv.setInstance(env instanceof SystemEnv ? (SystemEnv) env : new SystemEnv());
		Object vo = read(new File(folder(), "IBooksVO.ser"));
		IBooksVO.setInstance(vo instanceof IBooksVO ? (IBooksVO) vo : new IBooksVO());
	}

	private Object read(File file) {
		if (!file.isFile()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException | RuntimeException e) {
			// RuntimeException is caught as well, so any failure while deserializing ends in the
			// default value instead of propagating.
			log.error("読み込めません (既定値を使います): " + file + ": " + e);
			return null;
		}
	}

	@Override
	public void save() {
		File dir = folder();
		// Returns without writing either file when the folder is missing and cannot be created.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			log.error("保存先を作れません: " + dir);
			return;
		}
		write(new File(dir, "SystemEnv.ser"), SystemEnv.getInstance());
		write(new File(dir, "IBooksVO.ser"), IBooksVO.getInstance());
	}

	private void write(File file, Object obj) {
		File tmp = new File(file.getPath() + ".tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
			out.writeObject(obj);
		} catch (IOException e) {
			log.error("保存できません: " + file + ": " + e);
			tmp.delete();
			return;
		}
		try {
			// REPLACE_EXISTING lets the finished temp file overwrite the previous save.
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			log.error("保存できません: " + file + ": " + e);
		}
	}
}

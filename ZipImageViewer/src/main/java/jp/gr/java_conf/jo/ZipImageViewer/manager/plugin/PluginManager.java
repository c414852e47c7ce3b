/*
 * Finds plugin jars, instantiates each jar's Plugin-Class once, and answers lookups by suffix or
 * by type. getPlugins does the loading on its first call and caches the result; getImagePlugin and
 * getArchiverPlugins both call it first, so any lookup triggers the load. The imagePlugins map is
 * filled during the same pass, keyed by lowercased suffix.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksConstants;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;

import org.apache.log4j.Logger;

/**
 * プラグインの読み込みと検索。プラグインフォルダの各 jar をマニフェスト属性 Plugin-Class で一度だけ読み込む。
 */
public class PluginManager {
	static Logger log = Logger.getLogger(PluginManager.class.getName());
	private static volatile PluginManager instance;

	/**
	 * Null until the first getPlugins call, then the cached list; the folder is not scanned again
	 * afterwards.
	 */
	private List<PluginInterface> plugins;
	/** 小文字の拡張子 → 画像プラグイン */
	private final Map<String, ImagePlugin> imagePlugins = new HashMap<String, ImagePlugin>();

	private PluginManager() {}

	public static PluginManager getInstance() {
		if (instance == null) {
			synchronized (PluginManager.class) {
				if (instance == null) instance = new PluginManager();
			}
		}
		return instance;
	}

	/** SystemEnv の設定、未設定ならアプリの jar（またはクラスフォルダ）と同じ階層の plugins/。 */
	public File getPluginFolder() {
		String folder = SystemEnv.getInstance().getPluginFolder();
		if (!IBooksConstants.isNULL_STRING(folder))
			return new File(folder);
		try {
			File home = new File(PluginManager.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			// Example: classes loaded from /app/viewer.jar give /app/plugins.
			return new File(home.getParentFile(), "plugins");
		} catch (Exception e) {
			return new File("plugins");
		}
	}

	public synchronized List<PluginInterface> getPlugins() {
		if (plugins != null)
			return plugins;
		plugins = new ArrayList<PluginInterface>();
		File[] jars = getPluginFolder().listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
		// listFiles returns null when the folder is missing or is not a directory, which leaves
		// the cached list empty.
		if (jars == null)
			return plugins;
		// Sorting makes the load order repeatable, which matters because putIfAbsent below lets
		// the first loaded plugin keep a shared suffix.
		Arrays.sort(jars);
		for (File jar : jars) {
			try (JarFile jf = new JarFile(jar)) {
				Manifest mf = jf.getManifest();
				String cls = mf == null ? null : mf.getMainAttributes().getValue("Plugin-Class");
				if (cls == null)
					continue;
				// The loader stays open for the life of the program: the plug-in's classes load lazily.
				URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, PluginManager.class.getClassLoader());
				PluginInterface p = (PluginInterface) loader.loadClass(cls).getDeclaredConstructor().newInstance();
				plugins.add(p);
				if (p instanceof ImagePlugin && p.getPluginInfo().getSuffixes() != null)
					for (String s : p.getPluginInfo().getSuffixes())
						imagePlugins.putIfAbsent(s.toLowerCase(), (ImagePlugin) p);
				log.info("plugin " + p.getPluginInfo().getPluginName() + " を読み込みました: " + jar);
			} catch (Throwable t) {
				// Throwable is caught so that one broken jar, including one that fails with a
				// linkage error, is logged and skipped while the other jars still load.
				log.error("plugin " + jar + " を読み込めません: " + t);
			}
		}
		return plugins;
	}

	/** 拡張子（ドットなし、大小文字を問わない）に対応する画像プラグイン。無ければ null。 */
	public ImagePlugin getImagePlugin(String suffix) {
		getPlugins();
		return suffix == null ? null : imagePlugins.get(suffix.toLowerCase());
	}

	public List<ArchiverPlugin> getArchiverPlugins() {
		List<ArchiverPlugin> list = new ArrayList<ArchiverPlugin>();
		for (PluginInterface p : getPlugins())
			if (p instanceof ArchiverPlugin)
				list.add((ArchiverPlugin) p);
		return list;
	}
}

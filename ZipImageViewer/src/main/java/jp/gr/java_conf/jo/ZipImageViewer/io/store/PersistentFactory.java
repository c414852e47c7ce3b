package jp.gr.java_conf.jo.ZipImageViewer.io.store;

/**
 * 設定と状態 (SystemEnv, IBooksVO) の保存と読み込み。
 */
public interface PersistentFactory {

	/** ~/.ZipImageViewer/ から読み込んでシングルトンを差し替える。なければ既定値。 */
	void load();

	void save();
}

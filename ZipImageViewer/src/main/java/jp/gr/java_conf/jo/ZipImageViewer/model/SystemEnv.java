/*
 * Application settings singleton, saved between runs, with per-run flags left transient so they
 * come back false or null on load. Toggle setters fire property events. The fit-to-window setters
 * and the interpolation setter also raise the shared ImageInfo's alterViewMethod so the next draw
 * recomputes sizes, and the remaining setters only store. setInstance installs a loaded copy and
 * moves listeners from the old settings and their ImageInfo onto the new ones.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import jp.gr.java_conf.jo.ZipImageViewer.image.IBooksImageUtils;
import jp.gr.java_conf.jo.ZipImageViewer.viewer.canvas.CanvasState;

/**
 * 環境設定 (保存される)。フルスクリーン・オートプレイ・キャンバス状態など起動ごとに戻すものは transient。
 */
public class SystemEnv extends AbstractVO {

	private static final long serialVersionUID = 1L;

	private static SystemEnv instance;

	/**
	 * Serialized with the settings, so ImageInfo.getInstance follows whichever SystemEnv is
	 * current.
	 */
	private final ImageInfo imageInfo = new ImageInfo();
	/**
	 * Null after loading; getState reports DEFAULT in that case.
	 */
	private transient CanvasState.StateType state;
	private transient boolean フルスクリーン;
	private transient boolean オートプレイ;
	private transient boolean scalingImage;
	private transient boolean www;
	private IBooksImageUtils.InterPollation 拡大縮小法 = IBooksImageUtils.InterPollation.BILINEAR;
	private int supportPDFandRAR = 6;
	private boolean useBookShelf = true;
	/**
	 * Passed to archive loaders by pages that have no parent book (see PageInBook.getEncoding).
	 */
	private String encoding = "MS932";
	private int sortType = 0;
	private int skipChars = 0;
	private int 整形桁数 = 3;
	private boolean imageOnly = true;
	private boolean horizontalScrollFix;
	private boolean verticalScrollFix;
	private boolean showMemoryInfo;
	private String pluginFolder;
	/**
	 * IBooksVO.add履歴 checks this and records nothing while it is false.
	 */
	private boolean 履歴 = true;
	private boolean rightTopView;
	private boolean タブ表示;
	private boolean ルーペ表示;
	private boolean ウィンドウサイズに合わせる;
	private boolean ウィンドウサイズ幅に合わせる;

	public static SystemEnv getInstance() {
		if (instance == null) {
			synchronized (SystemEnv.class) {
				if (instance == null) {
					instance = new SystemEnv();
				}
			}
		}
		return instance;
	}

	/** 保存から読み込んだ設定を使う (PersistentFactoryImpl 専用)。リスナーは引き継ぐ。 */
	public static void setInstance(SystemEnv env) {
		synchronized (SystemEnv.class) {
			// On the first load there is no old instance, so there are no listeners to carry.
			if (instance != null) {
				carryListeners(instance, env);
				carryListeners(instance.imageInfo, env.imageInfo);
			}
			// The saved flag may be false, so it is forced true for the first draw after loading
			// to recompute sizes.
			env.imageInfo.setAlterViewMethod(true);
			instance = env;
		}
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public CanvasState.StateType getState() {
		return state == null ? CanvasState.StateType.DEFAULT : state;
	}

	public void setState(CanvasState.StateType state) {
		// old comes from getState, so listeners see DEFAULT rather than null for the first change.
		CanvasState.StateType old = getState();
		this.state = state;
		changes.firePropertyChange("キャンバス状態", old, state);
	}

	public boolean isフルスクリーン() {
		return フルスクリーン;
	}

	public void setフルスクリーン(boolean v) {
		boolean old = フルスクリーン;
		フルスクリーン = v;
		changes.firePropertyChange("フルスクリーン", old, v);
	}

	public IBooksImageUtils.InterPollation get拡大縮小法() {
		return 拡大縮小法;
	}

	public void set拡大縮小法(IBooksImageUtils.InterPollation v) {
		拡大縮小法 = v;
		// No event fires; only the redraw flag marks the change for the next draw.
		imageInfo.setAlterViewMethod(true);
	}

	public int getSupportPDFandRAR() {
		return supportPDFandRAR;
	}

	public void setSupportPDFandRAR(int v) {
		supportPDFandRAR = v;
	}

	public boolean isUseBookShelf() {
		return useBookShelf;
	}

	public void setUseBookShelf(boolean v) {
		useBookShelf = v;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String v) {
		encoding = v;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int v) {
		sortType = v;
	}

	public int getSkipChars() {
		return skipChars;
	}

	public void setSkipChars(int v) {
		skipChars = v;
	}

	public int get整形桁数() {
		return 整形桁数;
	}

	public void set整形桁数(int v) {
		整形桁数 = v;
	}

	public boolean isImageOnly() {
		return imageOnly;
	}

	public void setImageOnly(boolean v) {
		imageOnly = v;
	}

	public boolean isHorizontalScrollFix() {
		return horizontalScrollFix;
	}

	public void setHorizontalScrollFix(boolean v) {
		horizontalScrollFix = v;
	}

	public boolean isVerticalScrollFix() {
		return verticalScrollFix;
	}

	public void setVerticalScrollFix(boolean v) {
		verticalScrollFix = v;
	}

	public boolean isShowMemoryInfo() {
		return showMemoryInfo;
	}

	public void setShowMemoryInfo(boolean v) {
		showMemoryInfo = v;
	}

	/** null または "" はアプリの jar と同じ場所の plugins/。 */
	public String getPluginFolder() {
		return pluginFolder;
	}

	public void setPluginFolder(String v) {
		pluginFolder = v;
	}

	public boolean isWww() {
		return www;
	}

	public void setWww(boolean v) {
		// Transient and fires no event; it resets on each start.
		www = v;
	}

	public boolean isオートプレイ() {
		return オートプレイ;
	}

	public void setオートプレイ(boolean v) {
		boolean old = オートプレイ;
		オートプレイ = v;
		changes.firePropertyChange("オートプレイ", old, v);
	}

	/** 履歴を記録するか。 */
	public boolean is履歴() {
		return 履歴;
	}

	public void set履歴(boolean v) {
		履歴 = v;
	}

	public boolean isRightTopView() {
		return rightTopView;
	}

	public void setRightTopView(boolean v) {
		rightTopView = v;
	}

	public boolean isタブ表示() {
		return タブ表示;
	}

	public void setタブ表示(boolean v) {
		boolean old = タブ表示;
		タブ表示 = v;
		changes.firePropertyChange("タブ表示", old, v);
	}

	public boolean isルーペ表示() {
		return ルーペ表示;
	}

	public void setルーペ表示(boolean v, boolean fire) {
		boolean old = ルーペ表示;
		ルーペ表示 = v;
		// fire=false stores the value without notifying listeners.
		if (fire) {
			changes.firePropertyChange("ルーペ表示", old, v);
		}
	}

	public boolean isウィンドウサイズに合わせる() {
		return ウィンドウサイズに合わせる;
	}

	public void setウィンドウサイズに合わせる(boolean v, boolean fire) {
		boolean old = ウィンドウサイズに合わせる;
		ウィンドウサイズに合わせる = v;
		// The redraw flag is raised even when no event fires.
		imageInfo.setAlterViewMethod(true);
		if (fire) {
			changes.firePropertyChange("ウィンドウサイズに合わせる", old, v);
		}
	}

	public boolean isウィンドウサイズ幅に合わせる() {
		return ウィンドウサイズ幅に合わせる;
	}

	public void setウィンドウサイズ幅に合わせる(boolean v, boolean fire) {
		boolean old = ウィンドウサイズ幅に合わせる;
		ウィンドウサイズ幅に合わせる = v;
		// The redraw flag is raised even when no event fires, just as for the whole-window fit.
		imageInfo.setAlterViewMethod(true);
		if (fire) {
			changes.firePropertyChange("ウィンドウサイズ(幅)に合わせる", old, v);
		}
	}

	public boolean isScalingImage() {
		return scalingImage;
	}

	public void setScalingImage(boolean v) {
		scalingImage = v;
	}
}

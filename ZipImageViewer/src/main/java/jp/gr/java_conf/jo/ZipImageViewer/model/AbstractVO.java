/*
 * Base for the saved model singletons: subclasses fire events through the shared
 * PropertyChangeSupport. Deserialization gives a loaded copy an empty support, and carryListeners
 * refills it when that copy replaces the running instance.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * 変更を通知するモデルの基底。リスナーは画面部品なので保存せず、読み込み時に空で作り直す。
 */
public abstract class AbstractVO implements Serializable {

	private static final long serialVersionUID = 1L;

	protected transient PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	/** 差し替え前のシングルトンに付いていたリスナーを新しい方へ移す。 */
	static void carryListeners(AbstractVO from, AbstractVO to) {
		// Skipping from == to stops each listener being added a second time to the same support,
		// which PropertyChangeSupport would allow.
		if (from != null && from != to) {
			for (PropertyChangeListener l : from.changes.getPropertyChangeListeners()) {
				to.changes.addPropertyChangeListener(l);
			}
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// defaultReadObject leaves the transient field null, so it is recreated here; otherwise
		// every setter that fires an event would fail.
		in.defaultReadObject();
		changes = new PropertyChangeSupport(this);
	}
}

/*
 * Saves the bookshelf holding the open book to a file and records it as an opened outer bookshelf.
 * actionPerformed shows a warning instead when no book is open or the book sits at the tree root.
 * register turns the position into a path and asks IBooksUtils to save that shelf. It then builds
 * an OuterBookShelf from the saved file and the path, puts it into both BookShelfVO and the
 * IBooksVO outer-shelf list, and refreshes the tree at the position.
 */
package jp.gr.java_conf.jo.ZipImageViewer.viewer.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JOptionPane;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksFactory;
import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;
import jp.gr.java_conf.jo.ZipImageViewer.model.BookShelfVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.IBooksVO;
import jp.gr.java_conf.jo.ZipImageViewer.model.InnerTree;
import jp.gr.java_conf.jo.ZipImageViewer.model.OuterBookShelf;
import jp.gr.java_conf.jo.ZipImageViewer.model.SystemEnv;
import jp.gr.java_conf.jo.ZipImageViewer.model.本;

/**
 * 開いている本の本棚を外部本棚としてファイルに保存し、開いた外部本棚として記録するサブメニュー
 */
public class OuterBookshelfRegisterSubMenu extends IBooksMenuItem implements ActionListener {

	private static final OuterBookshelfRegisterSubMenu[] instance = new OuterBookshelfRegisterSubMenu[2];

	private OuterBookshelfRegisterSubMenu() {
		super("外部本棚に登録(R)", KeyEvent.VK_R);
		this.addActionListener(this);
	}

	public static OuterBookshelfRegisterSubMenu getInstance() {
		int i = SystemEnv.getInstance().isフルスクリーン() ? 1 : 0;
		if (instance[i] == null) {
			synchronized (OuterBookshelfRegisterSubMenu.class) {
				if (instance[i] == null) {
					instance[i] = new OuterBookshelfRegisterSubMenu();
				}
			}
		}
		return instance[i];
	}

	public void actionPerformed(ActionEvent e) {
		本 book = IBooksVO.getInstance().get現在開いている本();
		// A missing book is treated like a book at the root, so both cases get the same warning.
		String position = (book == null) ? InnerTree.ROOT : book.getTreePosition();
		if (InnerTree.ROOT.equals(position)) {
			Component parent = (Component) IBooksFactory.getInstance().getViewerFactory().getViewer();
			JOptionPane.showMessageDialog(parent, "本棚に置かれた本を開いてください。",
					"警告！", JOptionPane.WARNING_MESSAGE);
		} else {
			register(position);
		}
	}

	/**
	 * 本棚を保存し (保存先はユーザーが選ぶ)、外部本棚として記録する。ルートは登録できない。
	 * @return 記録した外部本棚。ルートか保存しなかった場合は null
	 */
	public OuterBookShelf register(String position) {
		IBooksUtils util = IBooksUtils.getInstance();
		List<String> path = util.getPathStack(position);
		// An empty path stack registers nothing and returns null.
		if (path.isEmpty()) {
			return null;
		}
		// TreeBookShelf.saveObj と同じく新規保存 (true, false)。ただし本棚は開いたまま残す
		String file = util.saveOuterBookShelf(position, true, false);
		// When the save yields no file, nothing is recorded and null is returned.
		if (file == null) {
			return null;
		}
		OuterBookShelf outer = new OuterBookShelf();
		outer.setFullパス(file);
		// The last path element is the shelf's own name and the rest is its parent. For a stack
		// ["A", "B"] the shelf is named "B" and placed at ROOT plus getPathString(["A"]).
		outer.setTreePosition(InnerTree.ROOT + util.getPathString(path.subList(0, path.size() - 1)));
		outer.setName(path.get(path.size() - 1));
		outer.setOpend(true);
		// Removing before adding makes the new object replace an equal entry instead of sitting
		// beside it. The same is done for the IBooksVO list below.
		BookShelfVO.getInstance().remove(outer);
		BookShelfVO.getInstance().add(outer);
		IBooksVO.getInstance().get外部本棚().remove(outer);
		IBooksVO.getInstance().get外部本棚().add(outer);
		IBooksFactory.getInstance().getViewerFactory().getBookShelfFactory().getBookShelfTree().updatePanel(position);
		return outer;
	}
}

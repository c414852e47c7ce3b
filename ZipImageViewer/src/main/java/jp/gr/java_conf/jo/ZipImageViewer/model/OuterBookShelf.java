/*
 * Tree node for a shelf kept in its own file. Its place is stored as a parent position plus a
 * name. getPosition combines them, and equals and hashCode use the result, so changing the name or
 * parent changes its identity. BookShelfVO relies on this equality to replace or remove shelves in
 * the IBooksVO list.
 */
package jp.gr.java_conf.jo.ZipImageViewer.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import jp.gr.java_conf.jo.ZipImageViewer.IBooksUtils;

/**
 * 外部本棚: 自分のファイル (fullパス) に保存される本棚。ツリー上は treePosition の下の name。
 * 同じ位置と名前のものは等しい。
 */
public class OuterBookShelf implements AbstractTreeData, Serializable {

	private static final long serialVersionUID = 1L;

	private String name = "";
	private String treePosition = InnerTree.ROOT;
	private String fullパス;
	private boolean opend;
	/**
	 * Transient, so the scratch value is not saved.
	 */
	private transient String work;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getTreePosition() {
		return treePosition;
	}

	@Override
	public void setTreePosition(String position) {
		// Normalized on entry, so getPosition and BookShelfVO comparisons see one form.
		this.treePosition = InnerTree.normalize(position);
	}

	/** ツリー上の本棚自身の位置。 */
	public String getPosition() {
		// Example: tree position / with name x gives //x, which normalizes to /x.
		return InnerTree.normalize(treePosition + InnerTree.SEPARATOR + name);
	}

	public String getFullパス() {
		return fullパス;
	}

	public void setFullパス(String fullパス) {
		this.fullパス = fullパス;
	}

	public boolean isOpend() {
		return opend;
	}

	public void setOpend(boolean opend) {
		this.opend = opend;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OuterBookShelf && getPosition().equals(((OuterBookShelf) o).getPosition());
	}

	@Override
	public int hashCode() {
		return getPosition().hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int getPageNo() {
		return 0;
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	@Override
	public String getWork() {
		return work;
	}

	@Override
	public void setWork(String work) {
		this.work = work;
	}

	@Override
	public void dispose(boolean all) {
	}

	@Override
	public String getInterPath() {
		return null;
	}

	@Override
	public String getパス() {
		// Returns the shelf's file path, not its tree position.
		return fullパス;
	}

	@Override
	public List<String> getパスStack() {
		return IBooksUtils.getInstance().getPathStack(fullパス);
	}

	@Override
	public String getファイル名() {
		return name;
	}

	@Override
	public Date get日時() {
		return null;
	}
}

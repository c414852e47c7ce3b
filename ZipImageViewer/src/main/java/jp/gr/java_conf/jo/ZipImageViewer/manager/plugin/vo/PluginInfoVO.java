/*
 * Plain mutable description of a plugin: display fields, the suffix set and a configuration flag.
 * PluginManager and ArchiveFileByPlugin both read the suffixes and lowercase each one, so a plugin
 * may report them in any case.
 */
package jp.gr.java_conf.jo.ZipImageViewer.manager.plugin.vo;

import java.util.Set;

/** プラグインの名前、作者、対応拡張子など。 */
public class PluginInfoVO {
	private String pluginName;
	private String author;
	private String email;
	private String version;
	private String detail;
	private Set<String> suffixes;
	/**
	 * A separate flag, set independently of whether configurationDlg throws
	 * NotImplementedException.
	 */
	private boolean supportConfig;

	public String getPluginName() { return pluginName; }
	public void setPluginName(String pluginName) { this.pluginName = pluginName; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getDetail() { return detail; }
	public void setDetail(String detail) { this.detail = detail; }
	/** 対応する拡張子（ドットなし）。 */
	public Set<String> getSuffixes() { return suffixes; }
	public void setSuffixes(Set<String> suffixes) { this.suffixes = suffixes; }
	public boolean isSupportConfig() { return supportConfig; }
	public void setSupportConfig(boolean supportConfig) { this.supportConfig = supportConfig; }
}

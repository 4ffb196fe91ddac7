package com.pelbezo.wz_client.model;

import java.io.Serializable;

/**
 * 频道管理 频道实体
 */
public class ChannelItem implements Serializable {

	/**
	 * This value is fixed so that serialized instances stay readable after the class changes.
	 * Change it only when old serialized data should be rejected.
	 */
	private static final long serialVersionUID = -6465237897027410019L;
	/** 频道ID */
	public Integer id;
	/** 频道name */
	public String name;
	/** 频道排序ID */
	public Integer statue;
	/** 选中状态 */
	public Integer selected;

	public ChannelItem() {

	}

	public ChannelItem(Integer id, String name, Integer statue, Integer selected) {
		this.id = id;
		this.name = name;
		this.statue = statue;
		this.selected = selected;
	}

	/**
	 * 获取频道ID
	 * 
	 * @return
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * 设置频道ID
	 * 
	 * @param id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * 获取频道名称
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置频道名称
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取排序ID
	 * 
	 * @return
	 */
	public Integer getStatue() {
		return statue;
	}

	/**
	 * 设置排序ID
	 * 
	 * @param statue
	 */
	public void setStatue(Integer statue) {
		this.statue = statue;
	}

	/**
	 * 是否选中
	 * 
	 * @return
	 */
	public Integer getSelected() {
		return selected;
	}

	/**
	 * 设置选中状态
	 * 
	 * @param selected
	 */
	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ChannelItem that = (ChannelItem) o;

		// Two items are equal only when all four fields match; a null field matches only null.
		return (id != null ? id.equals(that.id) : that.id == null)
				&& (name != null ? name.equals(that.name) : that.name == null)
				&& (statue != null ? statue.equals(that.statue) : that.statue == null)
				&& (selected != null ? selected.equals(that.selected) : that.selected == null);
	}

	@Override
	public int hashCode() {
		// A null field hashes as 0. Keep the fields here in step with equals so equal items always
		// hash alike.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (statue != null ? statue.hashCode() : 0);
		result = 31 * result + (selected != null ? selected.hashCode() : 0);
		return result;
	}

	/**
	 * 获取频道信息
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return "ChannelItem{" + "id=" + id + ", name='" + name + '\''
				+ ", statue=" + statue + ", selected=" + selected + '}';
	}

}

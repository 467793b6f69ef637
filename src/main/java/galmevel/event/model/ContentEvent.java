package galmevel.event.model;

import java.util.List;

import galmevel.bean.AdEntity;

/**
 * Ad content event: one AdEntity in data or a list in entities, plus channel_id, showType and
 * error. AD_BY_ID is the only handle type defined here.
 */
public class ContentEvent extends BaseEvent {
	public static final String AD_BY_ID = "ad_request_by_id";
	private AdEntity data;
	/**
	 * channel_id and showType read 0 when never set, and error reads null. Neither 0 nor null is
	 * distinguishable from a value that was explicitly set.
	 */
	private int channel_id;
	private String error;
	private int showType;
	private List<AdEntity> entities;

	/**
	 * @return the channel_id
	 */
	public int getChannel_id() {
		return channel_id;
	}

	/**
	 * @return the data
	 */
	public AdEntity getData() {
		return data;
	}

	/**
	 * @return the entities
	 */
	public List<AdEntity> getEntities() {
		return entities;
	}

	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @return the showType
	 */
	public int getShowType() {
		return showType;
	}

	/**
	 * @param channel_id
	 *            the channel_id to set
	 */
	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(AdEntity data) {
		this.data = data;
	}

	/**
	 * @param entities
	 *            the entities to set
	 */
	public void setEntities(List<AdEntity> entities) {
		this.entities = entities;
	}

	/**
	 * @param error
	 *            the error to set
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * @param showType
	 *            the showType to set
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}

}

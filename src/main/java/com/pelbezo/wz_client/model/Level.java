/*
 * Holds one list entry that mixes int fields (ids, counts, version) with String fields, using
 * plain getters and setters and two constructors. Values are stored exactly as given. Nothing
 * checks that the current counts stay within playerNum or sponsorNum, or that the price strings
 * parse as numbers. An int field that was never set reads as 0, which a caller cannot tell apart
 * from a real 0.
 */
package com.pelbezo.wz_client.model;

/**
 * 赛事列表数据
 */
public class Level {
	private int areaId;
	private String areaName;
	private String createTime;
	/**
	 * Kept separate from playerNum; neither the setters nor the constructor relate the two, so a
	 * current count above playerNum is accepted as is.
	 */
	private int currPlayerNum;
	private int currSponsorNum;
	private String eventsAddr;
	private int eventsId;
	private String eventsName;
	private String eventsTime;
	/**
	 * hasPlayer and hasSponsor are Strings, not booleans, so callers must compare text rather than
	 * test a flag.
	 */
	private String hasPlayer;
	private String hasSponsor;
	private String img;
	private int playerNum;
	/**
	 * Prices are kept as text, unlike the int counts, so any sum or comparison must parse them
	 * first.
	 */
	private String playerPrice;
	private String sponsor;
	private int sponsorNum;
	private String sponsorPrice;
	private int sportId;
	private String sportName;
	private int version;

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getCurrPlayerNum() {
		return currPlayerNum;
	}

	public void setCurrPlayerNum(int currPlayerNum) {
		this.currPlayerNum = currPlayerNum;
	}

	public int getCurrSponsorNum() {
		return currSponsorNum;
	}

	public void setCurrSponsorNum(int currSponsorNum) {
		this.currSponsorNum = currSponsorNum;
	}

	

	public String getEventsAddr() {
		return eventsAddr;
	}

	public void setEventsAddr(String eventsAddr) {
		this.eventsAddr = eventsAddr;
	}

	public int getEventsId() {
		return eventsId;
	}

	public void setEventsId(int eventsId) {
		this.eventsId = eventsId;
	}

	public String getEventsName() {
		return eventsName;
	}

	public void setEventsName(String eventsName) {
		this.eventsName = eventsName;
	}

	public String getEventsTime() {
		return eventsTime;
	}

	public void setEventsTime(String eventsTime) {
		this.eventsTime = eventsTime;
	}

	public String getHasPlayer() {
		return hasPlayer;
	}

	public void setHasPlayer(String hasPlayer) {
		this.hasPlayer = hasPlayer;
	}

	public String getHasSponsor() {
		return hasSponsor;
	}

	public void setHasSponsor(String hasSponsor) {
		this.hasSponsor = hasSponsor;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getPlayerNum() {
		return playerNum;
	}

	public void setPlayerNum(int playerNum) {
		this.playerNum = playerNum;
	}

	

	public String getPlayerPrice() {
		return playerPrice;
	}

	public void setPlayerPrice(String playerPrice) {
		this.playerPrice = playerPrice;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public int getSponsorNum() {
		return sponsorNum;
	}

	public void setSponsorNum(int sponsorNum) {
		this.sponsorNum = sponsorNum;
	}

	public String getSponsorPrice() {
		return sponsorPrice;
	}

	public void setSponsorPrice(String sponsorPrice) {
		this.sponsorPrice = sponsorPrice;
	}

	public int getSportId() {
		return sportId;
	}

	public void setSportId(int sportId) {
		this.sportId = sportId;
	}

	public String getSportName() {
		return sportName;
	}

	public void setSportName(String sportName) {
		this.sportName = sportName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Leaves every int at 0 and every String null until the setters run.
	 */
	public Level() {
		super();
	}

	/**
	 * Parameters follow the field declaration order, areaId through version. Several neighbours
	 * share a type, such as eventsName, eventsTime, hasPlayer, hasSponsor and img, five Strings in
	 * a row. Swapping two of them still compiles, but each value then lands in the wrong field.
	 */
	public Level(int areaId, String areaName, String createTime,
			int currPlayerNum, int currSponsorNum, String eventsAddr,
			int eventsId, String eventsName, String eventsTime,
			String hasPlayer, String hasSponsor, String img, int playerNum,
			String playerPrice, String sponsor, int sponsorNum,
			String sponsorPrice, int sportId, String sportName, int version) {
		super();
		this.areaId = areaId;
		this.areaName = areaName;
		this.createTime = createTime;
		this.currPlayerNum = currPlayerNum;
		this.currSponsorNum = currSponsorNum;
		this.eventsAddr = eventsAddr;
		this.eventsId = eventsId;
		this.eventsName = eventsName;
		this.eventsTime = eventsTime;
		this.hasPlayer = hasPlayer;
		this.hasSponsor = hasSponsor;
		this.img = img;
		this.playerNum = playerNum;
		this.playerPrice = playerPrice;
		this.sponsor = sponsor;
		this.sponsorNum = sponsorNum;
		this.sponsorPrice = sponsorPrice;
		this.sportId = sportId;
		this.sportName = sportName;
		this.version = version;
	}

	
}

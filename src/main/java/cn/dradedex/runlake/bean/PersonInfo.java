package cn.dradedex.runlake.bean;

/**
 * 别人的资料
 */
public class PersonInfo {
	/**
	 * Read-only profile of another user. IntroduceAdapter splits imgpic on commas to build its
	 * picture grid; the other fields are plain strings.
	 */
	private String nickname;
	private String distance;
	private String xuanyan;
	private String score;
	private String photo;
	/**
	 * Image URLs separated by commas.
	 */
	private String imgpic;

	public String getNickname() {
		return nickname;
	}

	public String getDistance() {
		return distance;
	}

	public String getXuanyan() {
		return xuanyan;
	}

	public String getScore() {
		return score;
	}

	public String getPhoto() {
		return photo;
	}

	public String getImgpic() {
		return imgpic;
	}
}

/*
 * Defines a fixed set of protocol commands, each pairing a name with a numeric command id, and
 * lets callers find a command by either value. Each constant's constructor also stores the
 * constant in a static table at the slot given by its first argument. fromCode and fromName scan
 * that table from slot 0 upward and return the first match. Every slot must hold a constant,
 * because both lookups call a method on each entry they visit. Instances exist only as the
 * constants declared here, since the constructor is private.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import android.annotation.SuppressLint;

import java.io.Serializable;

public final class QQVideoJCECmd implements Serializable {
    // Filled by the constructor, so it must be initialized before the constants below
    private static QQVideoJCECmd[] cmdTable = new QQVideoJCECmd[102];

    /**
     * Always replaced by the constructor argument; it is what toString returns and what fromName
     * compares against.
     */
    private String name = new String();
	/**
	 * The numeric id that fromCode matches and getCmdId returns.
	 */
	private int cmdId = 0;

	/**
	 * The arguments are table slot, command id and name. Slots follow declaration order but ids do
	 * not: slot 7 holds 59542, below slot 3's 59545, so the table is not sorted by id and a lookup
	 * may scan all of it.
	 */
	public static final QQVideoJCECmd ChannelList = new QQVideoJCECmd(0, 59538, "ChannelList");
	public static final QQVideoJCECmd ChannelData = new QQVideoJCECmd(1, 59539, "ChannelData");
	public static final QQVideoJCECmd VideoDetails = new QQVideoJCECmd(2, 59540, "VideoDetails");
	
	/**
	 * fromName needs the exact name string: "VideoList" returns this constant, while "videolist"
	 * matches nothing.
	 */
	public static final QQVideoJCECmd VideoList = new QQVideoJCECmd(3, 59545, "VideoList");
	public static final QQVideoJCECmd CircleSharerInfo = new QQVideoJCECmd(4, 59548, "CircleSharerInfo");
	public static final QQVideoJCECmd GetVideoAttentList = new QQVideoJCECmd(5, 59549, "GetVideoAttentList");
	public static final QQVideoJCECmd VideoAttentOption = new QQVideoJCECmd(6, 59550, "VideoAttentOption");
	public static final QQVideoJCECmd DetailVideoList = new QQVideoJCECmd(7, 59542, "DetailVideoList");
	public static final QQVideoJCECmd DetailCoverList = new QQVideoJCECmd(8, 59543, "DetailCoverList");
	public static final QQVideoJCECmd WatchRecordList = new QQVideoJCECmd(9, 59552, "WatchRecordList");
	public static final QQVideoJCECmd WatchRecordUpload = new QQVideoJCECmd(10, 59553, "WatchRecordUpload");
	public static final QQVideoJCECmd WatchRecordDelete = new QQVideoJCECmd(11, 59554, "WatchRecordDelete");
	/**
	 * fromCode(60940) compares slots 0 through 11 before returning this constant at slot 12.
	 */
	public static final QQVideoJCECmd DMPostComment = new QQVideoJCECmd(12, 60940, "DMPostComment");
	public static final QQVideoJCECmd DMLike = new QQVideoJCECmd(13, 59562, "DMLike");
	public static final QQVideoJCECmd DMCommentList = new QQVideoJCECmd(14, 59560, "DMCommentList");
	public static final QQVideoJCECmd DMLiveCommentList = new QQVideoJCECmd(15, 59645, "DMLiveCommentList");

	/**
	 * If two constants ever shared an id, fromCode would always return the one in the lower slot,
	 * and the other could only be reached by name.
	 */
	public static final QQVideoJCECmd DMGetUserCfg = new QQVideoJCECmd(16, 59563, "DMGetUserCfg");
	public static final QQVideoJCECmd DMGetContentkey = new QQVideoJCECmd(17, 59687, "DMGetContentkey");
	public static final QQVideoJCECmd VipUserInfo = new QQVideoJCECmd(18, 59567, "VipUserInfo");
	public static final QQVideoJCECmd GetVideoPayInfo = new QQVideoJCECmd(19, 59568, "GetVideoPayInfo");

	public static final QQVideoJCECmd PriceCloud = new QQVideoJCECmd(20, 59569, "PriceCloud");
	public static final QQVideoJCECmd VipOrderList = new QQVideoJCECmd(21, 59570, "VipOrderList");
	public static final QQVideoJCECmd GetTicketList = new QQVideoJCECmd(22, 59571, "GetTicketList");
	public static final QQVideoJCECmd TicketTrade = new QQVideoJCECmd(23, 59572, "TicketTrade");

	public static final QQVideoJCECmd GetLiveGiftList = new QQVideoJCECmd(24, 59636, "GetLiveGiftList");
	public static final QQVideoJCECmd ApplyGift = new QQVideoJCECmd(25, 59641, "ApplyGift");
	public static final QQVideoJCECmd GetCacheList = new QQVideoJCECmd(26, 59573, "GetCacheList");
	
	public static final QQVideoJCECmd SearchRank = new QQVideoJCECmd(27, 59585, "SearchRank");
	public static final QQVideoJCECmd SearchSmart = new QQVideoJCECmd(28, 59586, "SearchSmart");
	public static final QQVideoJCECmd Search = new QQVideoJCECmd(29, 59584, "Search");

	/**
	 * Ids are not confined to one numeric band: slots 30, 36, 61 and 63 carry ids between 57600
	 * and 57800 while most others are near 59500, so no id can be inferred from its neighbours.
	 */
	public static final QQVideoJCECmd StGuidGet = new QQVideoJCECmd(30, 57728, "StGuidGet");
	public static final QQVideoJCECmd STWxRefreshToken = new QQVideoJCECmd(31, 59587, "STWxRefreshToken");
	public static final QQVideoJCECmd STLogin = new QQVideoJCECmd(32, 59624, "STLogin");
	public static final QQVideoJCECmd STLogout = new QQVideoJCECmd(33, 59626, "STLogout");
	public static final QQVideoJCECmd STBind = new QQVideoJCECmd(34, 59666, "STBind");
	public static final QQVideoJCECmd STUnBind = new QQVideoJCECmd(35, 59625, "STUnBind");
    public static final QQVideoJCECmd InsertOneUser = new QQVideoJCECmd(36, 57696, "InsertOneUser");

    // 客户端请求协议ID
    // 用户相关
    public static final QQVideoJCECmd VIPPayProductList = new QQVideoJCECmd(37, 59588, "VIPPayProductList");

	// 首页接口
	public static final QQVideoJCECmd OperationPage = new QQVideoJCECmd(38, 59589, "OperationPage");

    /**
     * Slot numbers must stay unique across all groups; the constructor writes each constant to the
     * slot it is given without checking for an earlier occupant.
     */
    public static final QQVideoJCECmd StarNewsList = new QQVideoJCECmd(39, 59591, "StarNewsList");

    public static final QQVideoJCECmd StarHome = new QQVideoJCECmd(40, 59592, "StarHome");
    
    public static final QQVideoJCECmd PersonalizeVideoList = new QQVideoJCECmd(41, 59595, "PersonalizeVideoList");
    public static final QQVideoJCECmd DiscoveryTab = new QQVideoJCECmd(42, 59596, "DiscoveryTab");
      //点赞 投票
    public static final QQVideoJCECmd PostVote = new QQVideoJCECmd(43, 59597, "PostVote");
    public static final QQVideoJCECmd GetVote = new QQVideoJCECmd(44, 59598, "GetVote");
    public static final QQVideoJCECmd PersonalizeDetails = new QQVideoJCECmd(45, 59601, "PersonalizeDetails");
    public static final QQVideoJCECmd PersonalizeVideoReport = new QQVideoJCECmd(46, 59621, "PersonalizeVideoReport");
    public static final QQVideoJCECmd ShareCheck = new QQVideoJCECmd(47, 59622, "ShareCheck");
    public static final QQVideoJCECmd Share = new QQVideoJCECmd(48, 59623, "Share");
    
    // 圈子相关
    public static final QQVideoJCECmd CirclePubMsg = new QQVideoJCECmd(49, 59613, "CirclePubMsg");
    public static final QQVideoJCECmd CirclePostComment = new QQVideoJCECmd(50, 59614, "CirclePostComment");
    public static final QQVideoJCECmd CircleMsgLike = new QQVideoJCECmd(51, 59615, "CircleMsgLike");
    public static final QQVideoJCECmd CircleMsgDelete = new QQVideoJCECmd(52, 59616, "CircleMsgDelete");
    public static final QQVideoJCECmd CircleGetVideoSelectList = new QQVideoJCECmd(53, 59627, "CircleGetVideoSelectList");
    public static final QQVideoJCECmd CircleGetScreenShots = new QQVideoJCECmd(54, 59620, "CircleGetScreenShots");
    public static final QQVideoJCECmd CircleGetHomeTimeLine = new QQVideoJCECmd(55, 59604, "CircleGetHomeTimeLine");
    public static final QQVideoJCECmd CircleGetUserTimeLine = new QQVideoJCECmd(56, 59605, "CircleGetUserTimeLine");
    public static final QQVideoJCECmd CircleGetVideoTimeLine = new QQVideoJCECmd(57, 59606, "CircleGetVideoTimeLine");
    public static final QQVideoJCECmd CircleGetPrimaryFeedDetail = new QQVideoJCECmd(58, 59607, "CircleGetPrimaryFeedDetail");
    public static final QQVideoJCECmd CircleGetNotifyMessageList = new QQVideoJCECmd(59, 59609, "CircleGetNotifyMessageList");
    public static final QQVideoJCECmd CircleGetUnReadMsgCount = new QQVideoJCECmd(60, 59608, "CircleGetUnReadMsgCount");
    public static final QQVideoJCECmd CircleMsgFollow = new QQVideoJCECmd(61, 57625, "CircleMsgFollow");
    public static final QQVideoJCECmd CircleGetRelationList = new QQVideoJCECmd(62, 59647, "CircleGetRelationList");
    public static final QQVideoJCECmd AddOneBlacklist = new QQVideoJCECmd(63, 57698, "AddOneBlacklist");//添加黑名单
    public static final QQVideoJCECmd CircleGetDefBlackList = new QQVideoJCECmd(64, 59653, "CircleGetDefBlackList");
    
    // 直播相关
    public static final QQVideoJCECmd GetLiveTicketInfo = new QQVideoJCECmd(65, 59635, "GetLiveTicketInfo");
	public static final QQVideoJCECmd LivePoll = new QQVideoJCECmd(66, 59638, "LivePoll");
	public static final QQVideoJCECmd Live = new QQVideoJCECmd(67, 59639, "Live");
	public static final QQVideoJCECmd LiveGetRankList = new QQVideoJCECmd(68, 59642, "LiveGetRankList");
	public static final QQVideoJCECmd LiveShowBill = new QQVideoJCECmd(69, 59648, "LiveShowBill");
	public static final QQVideoJCECmd LiveVideoList = new QQVideoJCECmd(70, 59668, "LiveVideoList");

	// 评论
	public static final QQVideoJCECmd GetCommentList = new QQVideoJCECmd(71, 59546, "GetCommentList");
	public static final QQVideoJCECmd GetCommentDetails = new QQVideoJCECmd(72, 59640, "GetCommentDetails");
	public static final QQVideoJCECmd GetLiveCommentList = new QQVideoJCECmd(73, 59643, "GetLiveCommentList");
	public static final QQVideoJCECmd GetPreLiveCommentList = new QQVideoJCECmd(74, 59651, "GetPreLiveCommentList");
	public static final QQVideoJCECmd GetChatCommentList = new QQVideoJCECmd(75, 59644, "GetChatCommentList");
	public static final QQVideoJCECmd PostComment = new QQVideoJCECmd(76, 59547, "PostComment");
	public static final QQVideoJCECmd MyCommentList = new QQVideoJCECmd(77, 59590, "MyCommentList");
	public static final QQVideoJCECmd LivePostVote = new QQVideoJCECmd(78, 59650, "LivePostVote");
	public static final QQVideoJCECmd LiveCommentPoll = new QQVideoJCECmd(79, 59704, "LiveCommentPoll");

	/**
	 * A constant's slot decides its order in a scan, so moving a declaration without changing its
	 * index leaves lookup behaviour unchanged.
	 */
	public static final QQVideoJCECmd StarThemeGroupList = new QQVideoJCECmd(80, 59655, "StarThemeGroupList");
	public static final QQVideoJCECmd StarThemeGroupMore = new QQVideoJCECmd(81, 59656, "StarThemeGroupMore");
	public static final QQVideoJCECmd SingleStarThemeDetail = new QQVideoJCECmd(82, 59657, "SingleStarThemeDetail");
	public static final QQVideoJCECmd StarThemeDetectNew = new QQVideoJCECmd(83, 59658, "StarThemeDetectNew");
	public static final QQVideoJCECmd UseTheme = new QQVideoJCECmd(84, 59659, "UseTheme");
    // 游戏
    public static final QQVideoJCECmd GameUpdate = new QQVideoJCECmd(85, 59671, "GameUpdate");
    public static final QQVideoJCECmd GameHome = new QQVideoJCECmd(86, 59672, "GameHome");
    public static final QQVideoJCECmd GameDownloadList = new QQVideoJCECmd(87, 59673, "GameDownloadList");
    public static final QQVideoJCECmd GameGiftPackList = new QQVideoJCECmd(88, 59674, "GameGiftPackList");
    public static final QQVideoJCECmd GameMyGift = new QQVideoJCECmd(89, 59675, "GameMyGift");
    public static final QQVideoJCECmd GameDetails = new QQVideoJCECmd(90, 59676, "GameDetails");
    public static final QQVideoJCECmd GameGiftPackDetails = new QQVideoJCECmd(91, 59677, "GameGiftPackDetails");
    public static final QQVideoJCECmd DynamicData = new QQVideoJCECmd(92, 59679, "DynamicData");
    public static final QQVideoJCECmd VideoTag = new QQVideoJCECmd(93, 59680, "VideoTag");
    public static final QQVideoJCECmd BusinessVoteList = new QQVideoJCECmd(94, 59682, "BusinessVoteList");
    public static final QQVideoJCECmd GameIOSReportDownload = new QQVideoJCECmd(95, 59686, "GameIOSReportDownload");
    public static final QQVideoJCECmd WebAppUpgrade = new QQVideoJCECmd(96, 59706, "WebAppUpgrade");
    public static final QQVideoJCECmd FollowTV = new QQVideoJCECmd(97, 59701, "FollowTV");
    public static final QQVideoJCECmd NAC = new QQVideoJCECmd(98, 59703, "NAC");
    public static final QQVideoJCECmd FullScreenVideoDetail = new QQVideoJCECmd(99, 59758, "FullScreenVideoDetail");
    public static final QQVideoJCECmd QQLiveAction = new QQVideoJCECmd(100, 59777, "QQLiveAction");
    /**
     * Slot 101 is the last index the table can hold; a new constant needs index 102 and a larger
     * table.
     */
    public static final QQVideoJCECmd DynamicItem = new QQVideoJCECmd(101, 59806, "DynamicItem");

    /**
     * Registers the instance in cmdTable as it is built. Reusing an index overwrites the earlier
     * constant, making it unreachable by lookup. It also leaves some other slot null, which makes
     * both lookups throw NullPointerException when they reach it.
     */
    private QQVideoJCECmd(int index, int cmdId, String name)
	{
		this.name = name;
		this.cmdId = cmdId;
        cmdTable[index] = this;

	}
	
	// cmdId=>QQVideoJCECmd
	@SuppressLint("Assert")
	public static QQVideoJCECmd fromCode(int cmdId) {
		// Compares the requested id with each slot in order and returns the first match.
		// fromCode(59540) checks slots 0 and 1 (59538 and 59539) and returns VideoDetails at slot
		// 2; an unknown id costs all 102 comparisons.
		for (int i = 0; i < cmdTable.length; i++) {
		    if (cmdTable[i].getCmdId() == cmdId) {
		        return cmdTable[i];
		    }
		}
		// An unknown id ends here. With assertions enabled this throws AssertionError; where they
		// are off, as is usual on Android, the method returns null, so callers must handle null.
		assert(false);
		return null;
	}


	@SuppressLint("Assert") 
	public static QQVideoJCECmd fromName(String typeName)
	{
		// Compares typeName with each constant's name using case-sensitive equals, in slot order.
		// A null typeName matches nothing and reaches the same assert-then-null ending as
		// fromCode.
		for(int index = 0 ; index < cmdTable.length ; index++)
		{
			if(cmdTable[index].toString().equals(typeName))
			{
				return cmdTable[index];
			}
		}
		assert(false);
		return null;
	}
	
	public int getCmdId() {
		return cmdId;
	}
	
	@Override
	public String toString()
	{
    	// The name doubles as the lookup key, so fromName(VideoList.toString()) returns VideoList.
    	return this.name;
    }
}

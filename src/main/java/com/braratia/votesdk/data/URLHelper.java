/*
 * Holds the four relative action paths of the vote web service. VotesdkDataFacade declares the
 * same four strings privately and appends its own copies to the configured web URL.
 */
package com.braratia.votesdk.data;

public class URLHelper {

    /**
     * 发送投票
     */
    public static final String URL_VOTE_SEND = "bytalkClientVoteAction!sendClientVote";

    /**
     * 获取发送的投票
     */
    public static final String URL_VOTE_SELF_LIST = "bytalkClientVoteAction!selectClientVoteBySender";

    /**
     * 获取收到的投票
     */
    public static final String URL_VOTE_ALL_LIST = "bytalkClientVoteAction!selectAllClientVote";

    /**
     * 回复投票
     */
    public static final String URL_VOTE_REPLY = "bytalkClientVoteAction!submitVote";
}

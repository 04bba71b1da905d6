package com.jalriza.quting.bean;

import com.jalriza.quting.live.model.RankList;

/**
 * A book's reward ranking; the reply has the same shape as the live room's RankList.
 */
public class RewardRankBean extends RankList {
}

/*
 * Holder for the pay card that the reader builds from the story's totals, payers and slogan.
 * Nothing here is parsed from JSON, only the item type code is fixed, and mode is the one value
 * the index changes.
 */
package com.dordara.entity.primeEntity.story.storyContent;

import com.dordara.entity.contract.StoryListItem;
import com.dordara.entity.tag.UserDetail;

import java.util.List;

/**
 * The pay card of a story in the reader (item type 4): the amount paid so far, the payers and the
 * slogan, filled from the story through the setters.
 */
public class StoryGroup implements StoryListItem {

    /**
     * Total paid, in fen.
     */
    private int payTotal;
    private int payCount;
    private String slogan;
    private List<UserDetail> payers;
    /**
     * The story's write state; it picks the pay type: 1 (to be continued) urges an update, 0 and 2
     * reward.
     */
    private int state;
    private int mode;

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    /**
     * Returns the total in fen, for example 1250 for 12.50, so a caller converts before display.
     */
    public int getAmount() {
        return payTotal;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    /**
     * Despite its name, this sets the payer list that getPayers returns.
     */
    public void setTags(List<UserDetail> payers) {
        this.payers = payers;
    }

    public List<UserDetail> getPayers() {
        return payers;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the stored state unchanged, so mapping it to urging or a reward is left to the
     * caller.
     */
    public int getPayType() {
        return state;
    }
}

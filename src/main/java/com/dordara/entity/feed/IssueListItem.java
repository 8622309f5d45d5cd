/*
 * Feed section item holding a title and a list of Issue entries, and reporting item type 6.
 */
package com.dordara.entity.feed;

import com.google.gson.annotations.SerializedName;
import com.dordara.entity.issue.Issue;
import java.util.List;

public class IssueListItem implements SectionItem {

    private List<Issue> issues;

    @SerializedName("title")
    String title = "";


    @Override
    public int getItemType() {
        return 6;
    }

    public List<Issue> getIssues() {
        return issues;
    }

    public void setIssues(List<Issue> issues) {
        this.issues = issues;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}

/*
 * An immutable triple of tab number, sub-tab number and genre id, set once in the constructor;
 * ApiGameData keeps lists of these per tab to choose where story selection leads.
 */
package com.renralia.api;

// ストーリーの遷移先を格納する
public class ApiGenreLayoutData {

    // タブのID
    private int tabNumber;

    // サブタブのID
    private int subTabNumber;

    // ジャンルのID
    private int genreId;

    public ApiGenreLayoutData(int _tabNumber, int _subTabNumber, int _genreId) {
        this.tabNumber = _tabNumber;
        this.subTabNumber = _subTabNumber;
        this.genreId = _genreId;
    }

    public int getTabNumber() {
        return tabNumber;
    }

    public int getSubTabNumber() {
        return subTabNumber;
    }

    public int getGenreId() {
        return genreId;
    }
}

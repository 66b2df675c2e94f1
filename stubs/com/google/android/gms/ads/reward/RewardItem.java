// Stand-in for Google Mobile Ads' RewardItem: getType (shortened a()) and getAmount (shortened b()).
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public String a() {
        return getType();
    }

    public int b() {
        return getAmount();
    }
}

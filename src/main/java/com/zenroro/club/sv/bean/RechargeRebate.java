package com.zenroro.club.sv.bean;

public class RechargeRebate {
    private int price;
    private int rebate;
    private boolean first_pay;

    public int getPrice() {
        return price;
    }

    public int getRebate() {
        return rebate;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }

    public boolean isFirst_pay() {
        return first_pay;
    }

    public void setFirst_pay(boolean first_pay) {
        this.first_pay = first_pay;
    }
}

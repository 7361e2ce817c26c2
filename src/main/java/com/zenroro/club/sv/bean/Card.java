package com.zenroro.club.sv.bean;

public interface Card {
    boolean isEmpty();
}

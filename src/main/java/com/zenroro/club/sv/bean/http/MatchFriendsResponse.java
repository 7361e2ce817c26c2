package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class MatchFriendsResponse extends HttpBaseResponse {
}

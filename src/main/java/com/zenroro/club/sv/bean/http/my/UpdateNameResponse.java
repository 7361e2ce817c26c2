package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class UpdateNameResponse extends HttpBaseResponse {
}

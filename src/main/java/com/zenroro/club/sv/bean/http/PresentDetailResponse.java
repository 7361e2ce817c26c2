package com.zenroro.club.sv.bean.http;

/** Exchange records from /account/convert_list, each as the wallet's record details read it. */
public class PresentDetailResponse extends RecordListResponse<PresentDetailResponse.PresentDetail> {

    public static class PresentDetail extends RecordDetailsResponse.RecordDetails {
    }
}

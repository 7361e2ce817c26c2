package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class SkillLableResponse extends HttpBaseResponse {
    private SkillLable data;

    public SkillLable getData() {
        return data;
    }

    public static class SkillLable {
        private List<String> trait;
        private List<String> skill;

        public List<String> getTrait() {
            return trait;
        }

        public List<String> getSkill() {
            return skill;
        }
    }
}

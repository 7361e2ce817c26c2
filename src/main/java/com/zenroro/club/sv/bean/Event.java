package com.zenroro.club.sv.bean;

public class Event {
    private int position;
    private String font;
    private String icon;
    private String tips;
    private Extend extend;
    private String link;
    private String title;

    public int getPosition() {
        return position;
    }

    public String getFont() {
        return font;
    }

    public String getIcon() {
        return icon;
    }

    public String getTips() {
        return tips;
    }

    public Extend getExtend() {
        return extend;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public static class Extend {
        private Team teamBlue;
        private Team teamRed;

        public Team getTeamBlue() {
            return teamBlue;
        }

        public Team getTeamRed() {
            return teamRed;
        }
    }

    public static class Team {
        private String teamName;
        private int teamNum;

        public String getTeamName() {
            return teamName;
        }

        public int getTeamNum() {
            return teamNum;
        }
    }
}

/*
 * Represents one player's entry on a ranking list. buildQuery refreshes the stat fields from
 * Chapter.getCurrent() and packs them into one key=value string joined by '&', after a header of
 * device, version, currency, time and signature pairs. writeHero and readHero store the same entry
 * in a fixed binary field order. The draw methods render it as a list row with a message line, a
 * detail card and a stats panel. initSession sets static GameWorld values that loadFromPlayer
 * later copies into icon and rsk4Lv. The refresh leaves id and name untouched; they come from
 * collect or readHero.
 */
package app.game;

import com.zenvalio.xxgamemain.dl.GameAPKSign;
import com.jalnetor.game.JalneTorGame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import lx.game.core.Canvas2;

public class Hero {

    /**
     * Zero-based position; the card and info panel show it plus one, so 0 is drawn as "第1名".
     */
    public int rankIndex;
    /**
     * Chooses the badge in drawHeroCard: 0, 1 and 2 get icons 137 to 139, and any other value gets
     * icon 140 with type + 1 printed on it.
     */
    public int type;
    /**
     * Filled from GameWorld.hideFlag by loadFromPlayer, not from the player, and used as the
     * sprite id by every draw method.
     */
    public int icon;
    public int level;
    /**
     * Read only by drawHeroCard, when CommandRunner.minLevel is 1; neither the query nor the
     * binary record carries it.
     */
    public int portrait;
    /**
     * Kept only in the binary record and shown when GameWorld.displayMode is 3; buildQuery does
     * not emit it.
     */
    public int phantomLayer; // 幻境层数
    /**
     * Shown through GameTimer.formatTime when GameWorld.displayMode is 5; stored only in the
     * binary record.
     */
    public int onlineTime;

    /**
     * Set by initSession and copied to GameWorld.deviceId, which becomes the "ld" query value and,
     * through collect, the hero id.
     */
    public static String sessionId;
    public static int[] powerTable = {170, 180, 190, 199, 209, 219, 229, 239, 181, 191};

    /**
     * buildQuery picks keys by index 0 to 23, so each position must stay paired with the field
     * appended beside it; moving an entry renames a value in the query.
     */
    String keyNames[] = {"idx", "name", "npcID", "hpMax"
            , "attackBase", "defenseBase", "crit", "dodge", "attackFree", "level"
            , "icon", "rsk1lv", "rsk2lv", "rsk3lv", "rsk4lv"
            , "ysk1", "ysk2", "ysk3", "ysk4", "ysk1lv", "ysk2lv", "ysk3lv", "ysk4lv"
            , "attackSum", "ranking", "online", "server"};

    /**
     * Starts empty so writeUTF and the query never meet null before collect or readHero fills it.
     */
    public String id = "";
    public String name = "";

    public String note = "";
    /**
     * Copied from the player's levelId and later passed to Chapter.getChapter to find the preview
     * frame drawn on the cards.
     */
    public int npcId;
    public int hpMax;
    public int attackBase;
    public int defenseBase;
    public int crit;
    public int dodge;
    public int attackFree;


    /**
     * Copied from scoreA; it is the last query pair and the figure shown as combat power on the
     * cards.
     */
    public int attackSum;

    /**
     * rsk1Lv to rsk3Lv come from slots 0 to 2 of the player; rsk4Lv instead holds
     * GameWorld.checksum, which drawRank uses as a message index.
     */
    public int rsk1Lv;
    public int rsk2Lv;
    public int rsk3Lv;
    public int rsk4Lv;

    /**
     * ysk1 to ysk4 and their levels come from slots 4 to 7; a skill id of 0 or less is treated as
     * an empty slot by drawHeroInfo.
     */
    public int ysk1;
    public int ysk2;
    public int ysk3;
    public int ysk4;

    public int ysk1Lv;
    public int ysk2Lv;
    public int ysk3Lv;
    public int ysk4Lv;

    /**
     * Values are appended as they are, so these two strings alone separate pairs from one another
     * and keys from values.
     */
    String pairSep = "&";
    String kvSep = "=";

    /**
     * After initSession, deviceId equals sessionId, so the id sent as "idx" is the generated
     * session number.
     */
    public void collect() {
        id = GameWorld.deviceId;
        name = GameWorld.emptyText2;
    }

    /**
     * 返回查询字符串
     *
     * @return
     */
    public String serialize() {
        // Delegates to buildQuery, so every call reads the current player again and re-runs the
        // signature check.
        String url = buildQuery();
        return url;
    }

    public String buildQuery() {
        StringBuffer sb = new StringBuffer();
        // dtype=1 marks only non-Android builds, so on Android the query begins with the "sis"
        // pair.
        if (!JalneTorGame.isAndroid()) { //非安卓
            sb.append("dtype").append(kvSep).append(1).append(pairSep);
        }
        // The value keeps its single quotes, for example sis='ef12'; the call also stores the bare
        // suffix in GameWorld.signSuffix.
        sb.append("sis").append(kvSep).append(getApkSignSuffix()).append(pairSep);

        if (JalneTorGame.isAndroid()) { // 安卓
            // Android sends GameAPKSign.gameSignTag here; every other platform sends the literal
            // 0.
            sb.append("sit").append(kvSep)
                    .append(com.zenvalio.xxgamemain.dl.GameAPKSign.gameSignTag)
                    .append(pairSep);
        } else {
            sb.append("sit").append(kvSep)
                    .append("0")
                    .append(pairSep);
        }

        sb.append("ver").append(kvSep).append(GameWorld.version).append(pairSep);
        sb.append("ld").append(kvSep).append(GameWorld.deviceId).append(pairSep);
        sb.append("sms").append(kvSep).append(PayManager.diamonds).append(pairSep);
        sb.append("qd").append(kvSep).append(GameTimer.getNowUnit('s')).append(pairSep);

        // Must come before the stat pairs below; without it the query would carry whatever values
        // the fields held from an earlier refresh or readHero.
        refreshFromPlayer();

        // id and name are not refreshed above, so they are whatever collect or readHero last set.
        sb.append(keyNames[0]).append(kvSep).append(id).append(pairSep);
        sb.append(keyNames[1]).append(kvSep).append(name).append(pairSep);
        sb.append(keyNames[2]).append(kvSep).append(npcId).append(pairSep);
        sb.append(keyNames[3]).append(kvSep).append(hpMax).append(pairSep);
        sb.append(keyNames[4]).append(kvSep).append(attackBase).append(pairSep);
        sb.append(keyNames[5]).append(kvSep).append(defenseBase).append(pairSep);
        sb.append(keyNames[6]).append(kvSep).append(crit).append(pairSep);
        sb.append(keyNames[7]).append(kvSep).append(dodge).append(pairSep);
        sb.append(keyNames[8]).append(kvSep).append(attackFree).append(pairSep);
        sb.append(keyNames[9]).append(kvSep).append(level).append(pairSep);
        sb.append(keyNames[10]).append(kvSep).append(icon).append(pairSep);

        sb.append(keyNames[11]).append(kvSep).append(rsk1Lv).append(pairSep);
        sb.append(keyNames[12]).append(kvSep).append(rsk2Lv).append(pairSep);
        sb.append(keyNames[13]).append(kvSep).append(rsk3Lv).append(pairSep);
        sb.append(keyNames[14]).append(kvSep).append(rsk4Lv).append(pairSep);

        sb.append(keyNames[15]).append(kvSep).append(ysk1).append(pairSep);
        sb.append(keyNames[16]).append(kvSep).append(ysk2).append(pairSep);
        sb.append(keyNames[17]).append(kvSep).append(ysk3).append(pairSep);
        sb.append(keyNames[18]).append(kvSep).append(ysk4).append(pairSep);

        sb.append(keyNames[19]).append(kvSep).append(ysk1Lv).append(pairSep);
        sb.append(keyNames[20]).append(kvSep).append(ysk2Lv).append(pairSep);
        sb.append(keyNames[21]).append(kvSep).append(ysk3Lv).append(pairSep);
        sb.append(keyNames[22]).append(kvSep).append(ysk4Lv).append(pairSep);

        // No separator follows this pair, so the string ends like "...&ysk4lv=2&attackSum=5310"
        // with no trailing '&'.
        sb.append(keyNames[23]).append(kvSep).append(attackSum);// 讓他放在最後面

        return sb.toString();
    }

    /**
     * Returns the last four characters of the APK signature wrapped in single quotes, for example
     * "abcdef12" gives "'ef12'". Signatures that are null or five characters or shorter give
     * "'0'", and GameWorld.signSuffix is left unchanged in that case.
     */
    public static String getApkSignSuffix() {
        // apkSign 的後4位
        String sign = "0";
        if (com.zenvalio.xxgamemain.dl.GameAPKSign.apkSign != null && com.zenvalio.xxgamemain.dl.GameAPKSign.apkSign.length() > 5) {
            sign = com.zenvalio.xxgamemain.dl.GameAPKSign.apkSign.substring(com.zenvalio.xxgamemain.dl.GameAPKSign.apkSign.length() - 4,
                    com.zenvalio.xxgamemain.dl.GameAPKSign.apkSign.length());
            GameWorld.signSuffix = sign;
        }
        return "'" + sign + "'";
    }

    /**
     * 创建会话编号及随机值
     */
    public static void initSession() {
        // Storing the value in GameWorld.deviceId as well lets buildQuery's "ld" pair and
        // collect's id share it.
        sessionId = generateSessionId();
        GameWorld.deviceId = sessionId;
        // This value ends up in icon through loadFromPlayer, so it is the sprite id the cards
        // draw.
        GameWorld.hideFlag = GameWorld.randomRangeInt(162, 241);
        // The range follows the current size of MessageLog.messages, so the log must be filled
        // first; the value becomes rsk4Lv and picks the message drawRank shows.
        GameWorld.checksum = GameWorld.randomRangeInt(0, MessageLog.messages.size());
    }
    public static String generateSessionId() {
        String sessionId;
        // Pattern "y" gives the year as plain digits, which parseIntOrDefault turns into a number
        // below.
        String year = new SimpleDateFormat("y").format(new Date()).toString();
        String month = new SimpleDateFormat("MMddHHmmss").format(new Date()).toString();
        // The remainder lies in 0 to 7, so for a non-negative year the lead digit is 1 to 8; a
        // year parsing to 100 gives 100 % 8 = 4 and a lead digit of 5.
        int yearNum = 1 + GameWorld.parseIntOrDefault(year) % 8;// 1-8之间的一个值

        // The lead digit is never 0, so Long.valueOf drops nothing: lead 5 and "0102030405" give
        // the 11 digits "50102030405".
        sessionId = "" + Long.valueOf(yearNum + month);
        // Math.abs of a remainder of 89 is 0 to 88, so this adds a two-digit 10 to 98 and the id
        // normally reaches 13 digits.
        sessionId += 10 + Math.abs(new Random().nextInt() % 89);
        // A shorter id is replaced by 13 digits, each drawn from GameWorld.randomRangeInt(1, 9).
        if (sessionId.length() < 13) {
            sessionId = "";
            for (int i = 0; i < 13; i++) {
                sessionId += GameWorld.randomRangeInt(1, 9);
            }
            return sessionId;
        }
        return sessionId;
    }

    /**
     * 从当前玩家数据刷新上传字段
     */
    public void refreshFromPlayer() {
        // Always reads the current chapter, so the query reflects whatever Chapter.getCurrent()
        // returns at build time.
        loadFromPlayer(Chapter.getCurrent());
    }

    /**
     * slotsList needs at least eight entries: slots 0 to 2 are read without a null check, slot 3
     * is skipped, and 4 to 7 are checked, so a null slot leaves its ysk fields at their previous
     * values.
     */
    public void loadFromPlayer(Chapter player) {
        this.npcId = player.levelId;
        // Each score is read through get(), mapping C to hpMax, B to attackBase, F to defenseBase,
        // D to crit, E to dodge, G to attackFree and A to attackSum.
        this.hpMax = player.scoreC.get();
        this.attackBase = player.scoreB.get();
        this.defenseBase = player.scoreF.get();
        this.crit = player.scoreD.get();
        this.dodge = player.scoreE.get();
        this.attackFree = player.scoreG.get();
        this.attackSum = player.scoreA.get();

        this.level = player.stageA;

        // icon and the rsk4Lv line below come from the GameWorld values initSession set, not from
        // the player.
        this.icon = GameWorld.hideFlag;

        //rsk4Lv
        this.rsk4Lv = GameWorld.checksum;

        //rsk1
        this.rsk1Lv = player.slotsList.get(0).level;
        //rsk2
        this.rsk2Lv = player.slotsList.get(1).level;
        //rsk3
        this.rsk3Lv = player.slotsList.get(2).level;

        //ysk1
        if (player.slotsList.get(4) != null) {
            this.ysk1 = player.slotsList.get(4).skillId;
            this.ysk1Lv = player.slotsList.get(4).level;
        }

        //ysk2
        if (player.slotsList.get(5) != null) {
            this.ysk2 = player.slotsList.get(5).skillId;
            this.ysk2Lv = player.slotsList.get(5).level;
        }

        //ysk3
        if (player.slotsList.get(6) != null) {
            this.ysk3 = player.slotsList.get(6).skillId;
            this.ysk3Lv = player.slotsList.get(6).level;
        }

        //ysk4
        if (player.slotsList.get(7) != null) {
            this.ysk4 = player.slotsList.get(7).skillId;
            this.ysk4Lv = player.slotsList.get(7).level;
        }

    }

    /**
     * Field order here is the record format; readHero reads the same order, so adding or moving a
     * field means changing both. Unlike the query, the record holds type, rankIndex, phantomLayer
     * and onlineTime.
     */
    public static void writeHero(Hero hero, DataOutputStream dos) {
        try {
            dos.writeInt(hero.type);
            dos.writeUTF(hero.id);
            dos.writeUTF(hero.name);
            dos.writeInt(hero.attackSum);
            dos.writeInt(hero.level);
            dos.writeInt(hero.rankIndex);
            dos.writeInt(hero.icon);
            dos.writeInt(hero.npcId);
            dos.writeInt(hero.hpMax);
            dos.writeInt(hero.attackBase);
            dos.writeInt(hero.defenseBase);
            dos.writeInt(hero.crit);
            dos.writeInt(hero.dodge);
            dos.writeInt(hero.attackFree);
            dos.writeInt(hero.rsk1Lv);
            dos.writeInt(hero.rsk2Lv);
            dos.writeInt(hero.rsk3Lv);
            dos.writeInt(hero.rsk4Lv);
            dos.writeInt(hero.ysk1);
            dos.writeInt(hero.ysk2);
            dos.writeInt(hero.ysk3);
            dos.writeInt(hero.ysk4);
            dos.writeInt(hero.ysk1Lv);
            dos.writeInt(hero.ysk2Lv);
            dos.writeInt(hero.ysk3Lv);
            dos.writeInt(hero.ysk4Lv);
            dos.writeInt(hero.phantomLayer);

            dos.writeInt(hero.onlineTime);
        } catch (IOException e) {
            // The exception is printed and swallowed, so a write that fails midway leaves a
            // partial record and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * A read that fails midway keeps the fields already read and leaves the rest at their old
     * values.
     */
    public static void readHero(Hero hero, DataInputStream dis) {
        try {
            hero.type = dis.readInt();
            hero.id = dis.readUTF();
            hero.name = dis.readUTF();
            hero.attackSum = dis.readInt();
            hero.level = dis.readInt();
            hero.rankIndex = dis.readInt();
            hero.icon = dis.readInt();
            hero.npcId = dis.readInt();
            hero.hpMax = dis.readInt();
            hero.attackBase = dis.readInt();
            hero.defenseBase = dis.readInt();
            hero.crit = dis.readInt();
            hero.dodge = dis.readInt();
            hero.attackFree = dis.readInt();
            hero.rsk1Lv = dis.readInt();
            hero.rsk2Lv = dis.readInt();
            hero.rsk3Lv = dis.readInt();
            hero.rsk4Lv = dis.readInt();
            hero.ysk1 = dis.readInt();
            hero.ysk2 = dis.readInt();
            hero.ysk3 = dis.readInt();
            hero.ysk4 = dis.readInt();
            hero.ysk1Lv = dis.readInt();
            hero.ysk2Lv = dis.readInt();
            hero.ysk3Lv = dis.readInt();
            hero.ysk4Lv = dis.readInt();
            hero.phantomLayer = dis.readInt();
            hero.onlineTime = dis.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void drawHeroCard(Canvas2 g, Hero hero, float x, float y) {
        switch (hero.type) {
            case 0:
                GameItem.drawIcon(g, 137, x + 3, y + 10, 0);
                g.setColor(GameItem.getColor(3));
                break;

            case 1:
                GameItem.drawIcon(g, 138, x + 3, y + 10, 0);
                g.setColor(GameItem.getColor(2));
                break;

            case 2:
                GameItem.drawIcon(g, 139, x + 3, y + 10, 0);
                g.setColor(GameItem.getColor(1));
                break;

            default:
                g.setColor(GameItem.colorWhite);
                GameItem.drawIcon(g, 140, x + 3, y + 10, 0);
                // The number drawn is type + 1, so type 3 shows "4" on the plain badge.
                BitmapFont2.drawText(g, "" + (hero.type + 1), x + 29, y + 17, 8, 1, 100);
                break;
        }

        GameItem.drawSpriteScaled(g, hero.icon, x + 64, y + 4, 100, 0, -13);

        if (CommandRunner.minLevel == 1)
            GameItem.drawTierMark(g, x + 50, y + 30, hero.portrait);

        g.drawString(hero.name, x + 106 + 24, y + 15, 18);
        String displayStr = "";
        // Modes 0 and 1 both show attackSum, 2 shows level, 3 shows phantomLayer and 5 shows
        // onlineTime; 4 and any other mode draw an empty string.
        switch (GameWorld.displayMode) {
            case 1:
            case 0:
                displayStr = "战力 " + hero.attackSum;
                break;
            case 2:
                displayStr = "等级 " + hero.level;
                break;
            case 3:
                displayStr = "幻境层数 " + hero.phantomLayer;
                break;
            case 5:
                displayStr = "在线" + GameTimer.formatTime(hero.onlineTime);
                break;
            default:
                break;
        }
        g.drawString(displayStr, x + 280, y + 15, 18);

        drawRank(g, hero, x, y);
    }

    public static void drawRank(Canvas2 g, Hero hero, float x, float y) {
        int ranking = GameWorld.checksum;
        // Reads the text at index rsk4Lv, which loadFromPlayer fills from GameWorld.checksum.
        g.drawString(MessageLog.getMessage(hero.rsk4Lv), x + 280, y, 12);
    }


    /**
     * 绘制人物介绍卡片
     */
    public static void drawDetailCard(Canvas2 g, Hero hero, float x, float y) {
        GameItem.drawSpriteScaled(g, hero.icon, x + 36, y + 10, 100, 0, 0);

        GameItem.spriteSheet.drawFull(g, x + 21, y, 146, 0, null, 0, 0.0f, 100, 0, 0, 0, 30, 0.0f);

        g.drawString(hero.name, x + 65, y, 12, 1);
        // rankIndex is zero-based, so 0 prints "第1名".
        String rankStr = "第" + (hero.rankIndex + 1) + "名";
        // Centres the rank under the name by shifting it left by half its width at size 18.
        g.drawString(rankStr, x + 65 - GameWorld.textWidthAt(rankStr, 18) / 2, y + 78, 18);
        // 总战力
        BitmapFont2.drawText(g, "" + hero.attackSum, x + 53, y + 276, 0);
        // Only the preview is checked for null; the chapter found for npcId is used directly.
        Chapter chapter = Chapter.getChapter(hero.npcId);
        if (chapter.preview != null) {
            chapter.preview.drawFrame(g, x + 70, y + 255, 0, 0);
        }
        g.drawString("等级." + hero.level, x + 70, y + 240, 12, 1);


    }


    public static void drawHeroInfo(Canvas2 g, Hero hero, float x, float y) {
        GameItem.drawSpriteScaled(g, hero.icon, x - 2, y - 3, 100, 0, -30 - 6);

        g.drawString(hero.name, x + 100, y - 8, 20, 1);
        String rankStr = "第" + (hero.rankIndex + 1) + "名";
        g.drawString(rankStr, x + 50 + 20, y + 20, 18);
        // 等级
        g.drawString("等级." + hero.level, x + 50 + 65, y + 70 - 20, 14);
        // 攻击,生命,防御,暴击，格档，减免 以及总战力
        g.drawString("攻击:" + hero.attackBase, x + 50 + 65, y + 20 + 50, 14);
        // Stat rows step down 20 pixels from y + 70, so the seven rows sit at y + 70, 90, up to
        // 190.
        g.drawString("生命:" + hero.hpMax, x + 50 + 65, y + 20 * 2 + 50, 14);
        g.drawString("防御:" + hero.defenseBase, x + 50 + 65, y + 20 * 3 + 50, 14);
        g.drawString("暴击:" + hero.crit, x + 50 + 65, y + 20 * 4 + 50, 14);
        g.drawString("格档:" + hero.dodge, x + 50 + 65, y + 20 * 5 + 50, 14);
        g.drawString("减免:" + hero.attackFree, x + 50 + 65, y + 20 * 6 + 50, 14);
        g.drawString("总战力:" + hero.attackSum, x + 50 + 65, y + 20 * 7 + 50, 14);

        // Only the preview is checked for null; the chapter found for npcId is used directly.
        Chapter chapter = Chapter.getChapter(hero.npcId);
        if (chapter.preview != null) {
            chapter.preview.drawFrame(g, x + 40, y + 190, 0, 0);
        }
        g.drawString("上阵佣兵", x, y + 20 * 7 + 50 + 15, 14);

        // The two arrays are parallel, so index i pairs ysk(i+1) with its level.
        int[] ySkillIDs = {hero.ysk1, hero.ysk2, hero.ysk3, hero.ysk4};
        int[] ySkillLvs = {hero.ysk1Lv, hero.ysk2Lv, hero.ysk3Lv, hero.ysk4Lv};
        int count = 0;
        for (int i = 0; i < ySkillLvs.length; i++) {
            int lv = ySkillLvs[i];
            int skillId = ySkillIDs[i];
            // Levels are shown one higher than stored, so a stored 0 prints "Lv0" as "Lv1".
            lv += 1;
            // Ids of 0 or less count as empty and add to count instead of drawing.
            if (skillId > 0) {
                GameItem skill = Skill.loadSkillData(skillId);
                int idx = 1 * i;

                float y1 = 240;
                // Columns are 49 pixels apart from x + 10 by slot index, so an empty slot leaves a
                // gap instead of shifting later skills left.
                float sizeX = idx * 49 + (x + 10);

                GameItem.drawItem(g, skill, sizeX, y + y1, 100, 0, -25);
                g.drawString("Lv" + lv, sizeX, y + y1 - 22, 12);
            } else {
                count++;
            }
        }

        // Only when all four slots are empty does the "no mercenaries" line appear.
        if (count >= ySkillLvs.length) {
            g.drawString("没有佣兵参战!", x + 40, y + 70 + 170, 16);
        }
    }

}

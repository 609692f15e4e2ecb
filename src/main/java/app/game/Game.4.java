package app.game;

import com.badlogic.gdx.Gdx;
import com.zenvalio.xxgamemain.dl.GameAPKSign;
import com.zenvalio.xxgamemain.dl.SMSSum;
import com.jalnetor.game.JalneTorGame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import lx.game.net.CloudSave;
import lx.game.util.DebugLog;
import lx.game.util.Entity;
import lx.game.util.Opponents;

public class Game extends GameCanvas {
    public static Unit playerActor;
    public static boolean soundOn;
    public static int loopCount;
    public static GameItem artifact;
    public static int goldIcon;
    public static int totalEnemies;
    public static int achievementPoints;
    public static int frequencyA;
    public static int frequencyB;
    public static int teamSetting;
    public static Scene scene;
    public static int pointerY;
    public static int pointerPressed;
    public static int dartCount;
    public static int gamepadMode;
    public static int pointerX;
    public static int uiIcon;
    public static int upksValue;
    public static int rageValue;
    public static int difficulty;
    public static String rankKey;
    public static int absorbValue;
    public static int profession;
    public static int attributePoints;
    public static boolean hasImei;
    public static Unit hpBarNpc;
    public static Unit hpBarBoss;
    public static int starLevel;
    public static int currentProgress;
    public static int totalProgress;
    public static boolean introShown;
    public static int onScreenEnemies;
    public static int selectedStage;
    public static int selectedSubStage;
    public static int selectedStageMark;
    public static int enemyCount;
    public static int bossDeaths;
    public static int preloadFlag;
    public static int priceMode;
    public static int timerValue;
    private static int routeVisible;
    public static int consumeCount;
    public static int naiValue;
    public static int helpIndex;
    public static int tempValue1;
    public static int tempValue2;
    public static int tempValue3;
    public static int tempValue4;
    public static int tempValue5;
    public static int tempValue6;
    public static int tempValue7;
    public static int killEffectCount;
    public static int gameState = -100;
    public static String dataName = "D_NAME";
    public static Vector<Unit> actorList = new Vector<>();
    public static HashMap<String, RewardEntry> cacheMap = new HashMap<>();
    public static ArrayList<GameItem> items = new ArrayList<>();
    public static ValueHistory skillPoints = new ValueHistory();
    public static ValueHistory gold = new ValueHistory();
    public static ValueHistory diamonds = new ValueHistory();
    public static ValueHistory stamina = new ValueHistory();
    public static ValueHistory reputation = new ValueHistory();
    public static ValueHistory experience = new ValueHistory();
    public static ValueHistory vipLevel = new ValueHistory();
    public static ValueHistory extraCounter = new ValueHistory();
    public static ValueHistory level = new ValueHistory();
    public static ValueHistory totalExp = new ValueHistory();
    public static ValueHistory totalStamina = new ValueHistory(100);
    public static ValueHistory miniGameProgress = new ValueHistory();
    public static ValueHistory miniGameTotal = new ValueHistory();
    public static ValueHistory miniGameDone = new ValueHistory();
    public static ValueHistory miniGameSweep = new ValueHistory();
    public static ValueHistory miniGameScore = new ValueHistory();
    public static ValueHistory miniGameLimit = new ValueHistory(10);
    public static ValueHistory freeSummons = new ValueHistory();
    public static ValueHistory goldSummons = new ValueHistory();
    public static ValueHistory mergeGift = new ValueHistory(1);
    public static ValueHistory arenaCount = new ValueHistory();
    public static ValueHistory goldSummonRetries = new ValueHistory(0);
    public static ValueHistory arenaPurchases = new ValueHistory(0);
    public static ValueHistory taskPurchases = new ValueHistory(0);
    public static ValueHistory realmPurchases = new ValueHistory(0);
    public static ValueHistory purpleSummons = new ValueHistory();
    public static ValueHistory goldenSummons = new ValueHistory();
    public static ChallengeManager mergeResult = new ChallengeManager();
    public static int fightSpirit = 1;
    public static int npcAttackBase = 1;
    public static int npcAttackLevel = 30;
    public static int npcAttackBonus = 100;
    public static int[] levelBonuses = new int[bonusSlotCount];
    public static int[] attackBonuses = new int[bonusSlotCount];
    public static TouchTracker touchTracker = new TouchTracker();
    public static Camera camera = new Camera();
    public static int[] purchases = new int[10];
    public static boolean[] saveFlags = new boolean[saveSlotCount];
    public static int[] saveValuesA = new int[saveSlotCount];
    public static int[] saveValuesB = new int[saveSlotCount];
    public static int[] saveValuesC = new int[saveSlotCount];
    public static long[] saveTimes = new long[saveSlotCount];
    public static String saveIndex = "";
    public static int version = 4;
    public static String imei = "";
    public static ArrayList shopItems = new ArrayList<>();
    public static int hpCategory;

    /**
     * Reads (mode 0) or writes (mode 1) the script variable named by id.
     * A suffix "_a_b..." after the second character supplies index arguments.
     */
    public static int accessScriptValue(String id, Unit actor, int val, int mode) {
        // Anything but a write starts from this marker value
        if (mode != 1) {
            // Every call other than a write (mode 1) starts from the marker 989899898. A key that
            // is unknown, or whose guard fails, returns this marker unchanged, so callers can tell
            // "not handled" apart from a real 0. A mode other than 0 or 1 also starts from the
            // marker, and any case that only tests mode == 0 then takes its write branch with the
            // marker as the value.
            val = 989899898;
        }

        // Check for index suffix: name_I1_I2...
        int[] indices = null;
        String baseKey = id;
        // The search for '_' starts at index 2, so a separator in the first two characters stays
        // part of the name. For "save_1_3": idx is 4, the suffix is "1_3", indices becomes {1, 3}
        // and baseKey is "save". A key with no '_' past index 1 leaves indices null, so any case
        // that reads indices[...] needs the suffix in its id.
        if (id.length() > 2) {
            int idx = id.indexOf('_', 2);
            if (idx != -1) {
                // suffixLen is exactly the rest of the string after the separator, so this
                // substring is the same as id.substring(idx + 1).
                int suffixLen = id.length() - idx - 1;
                String suffix = id.substring(idx + 1, idx + 1 + suffixLen);
                String[] parts = splitString(suffix, "_");
                indices = new int[parts.length];
                for (int partIdx = 0; partIdx < parts.length; partIdx++) {
                    // Each index part is evaluated as an expression against the actor, not parsed
                    // as a plain number. This lets a script pass computed indices such as another
                    // variable.
                    indices[partIdx] = LayoutCell.evalString(parts[partIdx], actor);
                }
                // The key is cut back to the part before the first separator, so every case label
                // below is matched without its index suffix.
                baseKey = id.substring(0, idx);
            }
        }

        String key = baseKey;
        switch (key) {
            case "\u4f63\u5175\u8fc7\u6ee4\u5668":
                if (mode == 0) {
                    val = Panel.mercenaryFilter;
                } else {
                    Panel.mercenaryFilter = val;
                }
                break;
            case "\u4ef7\u683c\u767e\u5206\u6bd4":
                if (mode == 0) {
                    val = GameItem.pricePercent;
                } else {
                    GameItem.pricePercent = val;
                }
                break;
            case "\u5173\u5361\u7c7b\u578b2":
                if (mode == 0) {
                    val = Level.current.subType;
                }
                break;
            case "anikey":
                if (actor != null) {
                    if (mode == 0) {
                        val = introShown ? 0 : 1;
                    } else {
                        // This flag reads inverted. A read gives 1 while the intro has not been
                        // shown. Writing 0 marks it shown, and any other value clears it. Both
                        // directions are skipped when actor is null.
                        if (val == 0) {
                            introShown = true;
                        } else {
                            introShown = false;
                        }
                    }
                }
                break;
            case "atknpc":
                if (mode == 0) {
                    val = actor.attackNpc;
                }
                break;
            case "hpBMhp":
                if (hpBarBoss != null) {
                    if (mode == 0) {
                        val = hpBarBoss.maxHp;
                    } else {
                        hpBarBoss.maxHp = val;
                    }
                }
                break;
            case "hpNMhp":
                if (hpBarNpc != null) {
                    if (mode == 0) {
                        val = hpBarNpc.maxHp;
                    } else {
                        hpBarNpc.maxHp = val;
                    }
                }
                break;
            case "\u6392\u884c\u5956\u52b1A":
                if (mode == 0) {
                    val = Ranking.rewardA();
                }
                break;
            case "\u6392\u884c\u5956\u52b1B":
                if (mode == 0) {
                    val = Ranking.rewardB();
                }
                break;
            case "mapLXA":
                if (mode == 0) {
                    val = (int) camera.maxScroll;
                } else {
                    camera.maxScroll = val;
                }
                break;
            case "mapLXB":
                if (mode == 0) {
                    val = (int) camera.scrollLimit;
                } else {
                    camera.scrollLimit = val;
                }
                break;
            case "markId":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.markId;
                    } else {
                        actor.markId = val;
                    }
                }
                break;
            case "menubk":
                if (mode == 0) {
                    val = Panel.menuBackground;
                } else {
                    Panel.menuBackground = val;
                }
                break;
            case "nlevel":
                if (actor != null) {
                    if (mode == 0) {
                        if (actor != null) {
                            val = actor.npcLevel;
                        }
                    } else {
                        if (actor != null) {
                            actor.npcLevel = val;
                        }
                    }
                }
                break;
            case "objnpc":
                if (mode == 0) {
                    if (actor.objectUnit == null) {
                        val = 0;
                    } else {
                        val = 1;
                    }
                } else {
                    // The release call runs first. After it, any object still attached is detached
                    // by hand and unlinked, so after a write objectUnit is always null.
                    actor.releaseObject();
                    if (actor.objectUnit != null) {
                        actor.objectUnit.grabbed = false;
                        actor.objectUnit.attached = false;
                        actor.objectUnit = null;
                    }
                }
                break;
            case "rhpmax":
                if (playerActor != null && mode == 0) {
                    val = HeroData.getInstance().hpMaxStat.get();
                }
                break;
            case "roleai":
                if (mode == 0) {
                    val = Panel.roleAi;
                } else {
                    // Turning the AI on while Stage.mode is 1 starts auto battle before the flag
                    // is stored. Turning it off only stores the value.
                    if (Stage.mode == 1 && val == 1) {
                        Level.startAutoBattle();
                    }
                    Panel.roleAi = val;
                }
                break;
            case "srcox2":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.boxRight;
                    } else {
                        actor.linkedUnit.boxRight = val;
                    }
                }
                break;
            case "srcoy2":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.boxBottom;
                    } else {
                        actor.linkedUnit.boxBottom = val;
                    }
                }
                break;
            case "sufnpc":
                if (mode == 0) {
                    if (actor.attackerUnit == null) {
                        val = 0;
                    } else {
                        val = 1;
                    }
                }
                break;
            case "time_h":
                if (mode == 0) {
                    val = getTimePart(0);
                }
                break;
            case "time_m":
                if (mode == 0) {
                    val = getTimePart(1);
                }
                break;
            case "\u9009\u62e9\u6280\u80fdLVM":
                if (mode == 0 && Panel.selectedSkill < playerActor.skills.size()) {
                    val = playerActor.skills.get(Panel.selectedSkill).levelMax;
                }
                break;
            case "\u5c4f\u5e55\u5185\u654c\u6570\u91cf":
                if (mode == 0) {
                    val = onScreenEnemies;
                }
                break;
            case "H":
                if (mode == 0) {
                    val = screenHeight;
                } else {
                    screenHeight = val;
                }
                break;
            case "P":
                if (actor != null && actor.animator != null && mode == 0) {
                    // The cell comes from the actor's current layout at the animator's pointer.
                    // indices[0] picks the value inside it, so this key needs a suffix such as
                    // "P_2".
                    LayoutCell cell = actor.layouts[actor.layoutIndex].cellAt(actor.animator.pointerIndex);
                    if (cell != null) {
                        val = cell.values[indices[0]];
                    }
                }
                break;
            case "W":
                if (mode == 0) {
                    val = screenWidth;
                } else {
                    screenWidth = val;
                }
                break;
            case "AI":
                if (mode == 0) {
                    val = actor.aiState;
                } else {
                    // The write is narrowed to byte. Values outside -128..127 wrap, for example
                    // 300 becomes 44.
                    actor.aiState = (byte) val;
                }
                break;
            case "YB":
                if (mode == 0) {
                    val = GameItem.ybValue(indices[0]);
                }
                break;
            case "ax":
                // This key and the distance keys below ignore mode, so a write also just returns
                // the current horizontal gap to the ground point.
                val = (int) absFloat(actor.x - actor.groundX);
                break;
            case "ay":
                val = (int) absFloat(actor.y - actor.groundY);
                break;
            case "gx":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.x;
                    } else {
                        actor.linkedUnit.x = val;
                    }
                }
                break;
            case "gy":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.y;
                    } else {
                        actor.linkedUnit.y = val;
                    }
                }
                break;
            case "nx":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.x;
                    } else {
                        actor.x = val;
                    }
                }
                break;
            case "ny":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.y;
                    } else {
                        actor.y = val;
                    }
                }
                break;
            case "ox":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.boxLeft;
                    } else {
                        actor.boxLeft = val;
                    }
                }
                break;
            case "oy":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.boxTop;
                    } else {
                        actor.boxTop = val;
                    }
                }
                break;
            case "pp":
                if (mode == 0) {
                    val = pointerPressed;
                } else {
                    pointerPressed = val;
                }
                break;
            case "px":
                if (mode == 0) {
                    val = pointerX;
                } else {
                    pointerX = val;
                }
                break;
            case "py":
                if (mode == 0) {
                    val = pointerY;
                } else {
                    pointerY = val;
                }
                break;
            case "rx":
                // With an actor this reads its ground point. Without one it falls back to the
                // player's position. Writes change nothing in either path.
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.groundX;
                    }
                } else if (mode == 0) {
                    val = (int) playerActor.x;
                }
                break;
            case "ry":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.groundY;
                    }
                } else if (mode == 0) {
                    val = (int) playerActor.y;
                }
                break;
            case "sk":
                if (actor != null && mode == 0) {
                    int skillIdx = indices[0];
                    if (actor.skills == null) {
                        // 300 is returned as the cooldown when the actor has no skill list at all.
                        val = 300;
                    } else {
                        val = (int) actor.skills.get(skillIdx).calculateCooldown();
                    }
                }
                break;
            case "ta":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.tempA;
                    } else {
                        actor.tempA = val;
                    }
                }
                break;
            case "tb":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.tempB;
                    } else {
                        actor.tempB = val;
                    }
                }
                break;
            case "tc":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.tempC;
                    } else {
                        actor.tempC = val;
                    }
                }
                break;
            case "zx":
                if (mode == 0) {
                    val = (int) actor.groundX;
                }
                break;
            case "zy":
                if (mode == 0) {
                    val = (int) actor.groundY;
                }
                break;
            case "\u8df3":
                if (mode == 0) {
                    val = actor.jumpValue;
                } else {
                    actor.jumpValue = val;
                }
                break;
            case "DID":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.deviceIdUnit;
                    } else {
                        // The write is narrowed to short, so values outside -32768..32767 wrap.
                        actor.deviceIdUnit = (short) val;
                    }
                }
                break;
            case "MPT":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.pointerIndex;
                    } else {
                        actor.animator.pointerIndex = val;
                    }
                }
                break;
            case "URL": {
                // Runs on any mode. It builds the join link with a fixed key appended and asks the
                // platform to open it. val is left as passed in.
                String joinUrl = new StringBuilder("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D")
                        .append("YOUR_GROUP_KEY").toString();
                Gdx.app.getNet().openURI(joinUrl);
                break;
            }
            case "VIP":
                if (mode == 0) {
                    val = vipLevel.get();
                } else {
                    vipLevel.set(val);
                }
                break;
            case "atk":
                if (mode == 0) {
                    val = HeroData.getInstance().atkStat.get();
                }
                break;
            case "def":
                if (mode == 0) {
                    val = HeroData.getInstance().defStat.get();
                }
                break;
            case "dir":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.direction;
                    } else {
                        actor.direction = val;
                    }
                }
                break;
            case "dod":
                if (mode == 0) {
                    val = HeroData.getInstance().dodStat.get();
                }
                break;
            case "fid":
                if (mode == 0) {
                    val = GameItem.filterId;
                } else {
                    GameItem.filterId = val;
                }
                break;
            case "fre":
                if (mode == 0) {
                    val = HeroData.getInstance().freStat.get();
                }
                break;
            case "gfy":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = actor.linkedUnit.airHeight;
                    } else {
                        actor.linkedUnit.airHeight = val;
                    }
                }
                break;
            case "hit":
                if (mode == 0) {
                    val = HeroData.getInstance().hitStat.get();
                }
                break;
            case "nai":
                if (mode == 0) {
                    val = naiValue;
                } else {
                    naiValue = val;
                }
                break;
            case "nfy":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.airHeight;
                    } else {
                        actor.airHeight = val;
                    }
                }
                break;
            case "nor":
                if (mode == 0) {
                    val = actor.normalState;
                } else {
                    actor.normalState = val;
                }
                break;
            case "ox2":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.boxRight;
                    } else {
                        actor.boxRight = val;
                    }
                }
                break;
            case "oy2":
                if (actor != null) {
                    if (mode == 0) {
                        val = (int) actor.boxBottom;
                    } else {
                        actor.boxBottom = val;
                    }
                }
                break;
            case "rfy":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = playerActor.airHeight;
                    } else {
                        playerActor.airHeight = val;
                    }
                }
                break;
            case "rhp":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = playerActor.hp;
                    } else {
                        playerActor.hp = val;
                    }
                }
                break;
            case "rox":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = (int) playerActor.x;
                    } else {
                        playerActor.x = val;
                    }
                }
                break;
            case "roy":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = (int) playerActor.y;
                    } else {
                        playerActor.y = val;
                    }
                }
                break;
            case "skt":
                if (actor != null) {
                    if (actor.linkedUnit != null) {
                        // When a linked unit exists, its current skill is used instead of the
                        // actor's own. The actor's skill is consulted only when no linked unit is
                        // present.
                        Skill skill = actor.linkedUnit.findSkill(actor.linkedUnit.currentSkillId);
                        if (skill != null) {
                            if (mode == 0) {
                                val = skill.timeValue;
                            } else {
                                skill.timeValue = val;
                            }
                        }
                    } else {
                        Skill skill = actor.findSkill(actor.currentSkillId);
                        if (skill != null) {
                            if (mode == 0) {
                                val = skill.timeValue;
                            } else {
                                skill.timeValue = val;
                            }
                        }
                    }
                }
                break;
            case "sku":
                // Any non-read mode re-applies the current skill. Only the linked-unit path also
                // refreshes afterwards.
                if (actor != null && mode != 0) {
                    if (actor.linkedUnit != null) {
                        Skill skill = actor.linkedUnit.findSkill(actor.linkedUnit.currentSkillId);
                        if (skill != null) {
                            Skill.apply(actor.linkedUnit, skill);
                            Skill.refresh(actor.linkedUnit);
                        }
                    } else {
                        Skill skill = actor.findSkill(actor.currentSkillId);
                        if (skill != null) {
                            Skill.apply(actor, skill);
                        }
                    }
                }
                break;
            case "sui":
                if (mode == 0) {
                    val = Billing.suiValue;
                } else {
                    Billing.suiValue = val;
                }
                break;
            case "sum":
                if (mode == 0) {
                    val = HeroData.getInstance().sumStat.get();
                }
                break;
            case "ver":
                if (mode == 0) {
                    val = version;
                }
                break;
            case "zfy":
                if (mode == 0) {
                    val = (int) actor.groundZ;
                }
                break;
            case "\u4e3b\u63a7":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.masterControl;
                    } else {
                        actor.masterControl = val;
                    }
                }
                break;
            case "\u4e3b\u64cd":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = playerActor.aiState;
                    } else {
                        playerActor.aiState = (byte) val;
                    }
                }
                break;
            case "\u4f53\u529b":
                if (mode == 0) {
                    val = stamina.get();
                } else {
                    // Stamina writes go through update() rather than set(), unlike most
                    // ValueHistory-backed keys here. Keep it that way when adding similar
                    // resources.
                    stamina.update(val);
                }
                break;
            case "\u500d\u6570":
                if (mode == 0) {
                    val = Billing.multiplier;
                } else {
                    Billing.multiplier = val;
                }
                break;
            case "\u53cc\u51fb":
                if (mode == 0) {
                    if (actor.input.doubleTap) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                } else if (val == 0) {
                    actor.input.doubleTap = false;
                } else {
                    actor.input.doubleTap = true;
                }
                break;
            case "\u53ef\u6293":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.grabbable;
                    } else {
                        actor.grabbable = val;
                    }
                }
                break;
            case "\u5408\u6210":
                if (mode != 0) {
                    GameItem.merge();
                }
                break;
            case "\u53ec\u7d2b":
                if (mode == 0) {
                    val = purpleSummons.get();
                } else {
                    purpleSummons.set(val);
                }
                break;
            case "\u53ec\u91d1":
                if (mode == 0) {
                    val = goldenSummons.get();
                } else {
                    goldenSummons.set(val);
                }
                break;
            case "\u58f0\u671b":
                if (mode == 0) {
                    val = reputation.get();
                } else {
                    reputation.update(val);
                }
                break;
            case "\u5bf9\u624b":
                if (mode == 0) {
                    // A read gives 1 only when the list is non-empty, the current index is inside
                    // it and that entry resolves to an opponent. Otherwise it gives 0.
                    if (Opponents.list.size() != 0 && Opponents.current < Opponents.list.size()) {
                        if (Opponents.currentOpponent() != null) {
                            val = 1;
                        } else {
                            val = 0;
                        }
                    } else {
                        val = 0;
                    }
                } else if (val == -1) {
                    Opponents.clear();
                } else {
                    Opponents.current = val;
                    Opponents.select(Opponents.current);
                }
                break;
            case "\u5bfc\u8d2d":
                if (mode == 0) {
                    val = ChannelConfig.guideBuy;
                } else {
                    ChannelConfig.guideBuy = val;
                }
                break;
            case "\u5f15\u5bfc":
                // Runs on every call regardless of mode and needs an index suffix for the guide
                // number. The same holds for the path reset and rewalk keys further down.
                startGuide(indices[0]);
                break;
            case "\u606d\u559c":
                if (mode != 0) {
                    Billing.showCongrats();
                }
                break;
            case "\u5faa\u73af":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.loop;
                    } else {
                        actor.loop = val;
                    }
                }
                break;
            case "\u624b\u67c4":
                if (mode == 0) {
                    val = gamepadMode;
                } else {
                    gamepadMode = val;
                }
                break;
            case "\u6392\u884c":
                if (mode == 0) {
                    val = Ranking.rankOf(rankKey);
                }
                break;
            case "\u65ad\u70b9":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.breakpoint;
                    } else {
                        actor.breakpoint = val;
                    }
                }
                break;
            case "\u6708\u5361":
                if (mode != 0) {
                    Billing.grantMonthCard(val);
                }
                break;
            case "\u673a\u578b":
                // Always yields the negative marker in both modes.
                val = -989899898;
                break;
            case "\u661f\u7ea7":
                if (mode == 0) {
                    val = starLevel;
                } else {
                    starLevel = val;
                }
                break;
            case "\u66f4\u65b0":
                // Opens the update address only when it is longer than one character. If the
                // platform refuses to open it, a message box is shown.
                if (Billing.updateUrl != null && Billing.updateUrl.length() > 1) {
                    DebugLog.print((Object) Billing.updateUrl);
                    if (!Gdx.app.getNet().openURI(Billing.updateUrl)) {
                        MessageBox.show("\u65e0\u6cd5\u6253\u5f00\u66f4\u65b0\u5730\u5740!");
                    }
                }
                break;
            case "\u6743\u9650":
                if (mode == 0) {
                    val = TouchTracker.permission;
                } else {
                    TouchTracker.permission = val;
                }
                break;
            case "\u6bcf\u65e5":
                if (mode == 0) {
                    val = ChallengeManager.daily;
                } else {
                    ChallengeManager.daily = val;
                }
                break;
            case "\u6d88\u8017":
                if (mode == 0) {
                    val = consumeCount;
                } else {
                    consumeCount = val;
                }
                break;
            case "\u6d3b\u8dc3":
                if (mode == 0) {
                    val = ActivityTracker.activity();
                }
                break;
            case "\u6d88\u8d39":
                if (mode == 0) {
                    val = Billing.spendTotal;
                } else {
                    Billing.spendTotal = val;
                }
                break;
            case "\u73a9\u5bb6":
                if (mode != 0) {
                    Ranking.setPlayer(val);
                }
                break;
            case "\u76f4\u63a7":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.directControl;
                    } else {
                        actor.directControl = val;
                    }
                }
                break;
            case "\u78b0\u649e":
                if (actor != null && mode == 0) {
                    // A read gives 1 when the actor can move one step in its current move
                    // direction, 0 otherwise.
                    if (canMoveActorBy(actor, actor.moveDir, actor.moveStep())) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                }
                break;
            case "\u7b49\u7ea7":
                if (mode == 0) {
                    val = level.get();
                } else {
                    level.set(val);
                }
                break;
            case "\u804c\u4e1a":
                if (mode == 0) {
                    val = profession;
                } else {
                    profession = val;
                }
                break;
            case "\u7ecf\u9a8c":
                if (mode == 0) {
                    val = experience.get();
                }
                break;
            case "\u8363\u8a89":
                if (mode == 0) {
                    val = reputation.get();
                } else {
                    reputation.update(val);
                }
                break;
            case "\u89e6\u6478":
                if (mode == 0) {
                    val = JalneTorGame.touchOff;
                } else {
                    JalneTorGame.touchOff = val;
                }
                break;
            case "\u8ddd\u79bb":
                val = (int) absFloat(actor.x - actor.groundX);
                break;
            case "\u8fde\u51fb":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.comboHits;
                    } else {
                        actor.comboHits = val;
                    }
                }
                break;
            case "\u8fde\u6309":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.repeatPress ? 1 : 0;
                    } else {
                        actor.animator.repeatPress = val != 0;
                    }
                }
                break;
            case "\u91cd\u7f6e":
                PathManager.reset(indices[0]);
                break;
            case "\u91cd\u8d70":
                PathManager.rewalk(indices[0]);
                break;
            case "\u91d1\u94b1":
                if (mode == 0) {
                    val = gold.get();
                } else {
                    gold.update(val);
                }
                break;
            case "\u9501\u4f4d":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.lockPos;
                    } else {
                        actor.lockPos = val;
                    }
                }
                break;
            case "\u94bb\u6570":
                if (mode == 0) {
                    val = Billing.diamondRate;
                } else {
                    Billing.diamondRate = val;
                }
                break;
            case "\u94bb\u77f3":
                if (mode == 0) {
                    val = diamonds.get();
                } else {
                    diamonds.update(val);
                }
                break;
            case "\u96be\u5ea6":
                if (mode == 0) {
                    val = difficulty;
                } else {
                    difficulty = val;
                    // Changing difficulty also rewrites script variable t10 as difficulty * 10 +
                    // 10, so difficulty 2 gives t10 = 30. Scripts that read t10 depend on this
                    // pairing.
                    setVariable("t10", difficulty * 10 + 10);
                }
                break;
            case "\u98de\u7bad":
                if (mode == 0) {
                    val = dartCount;
                } else {
                    dartCount = val;
                }
                break;
            case "IMEI":
                if (mode == 0) {
                    val = hasImei ? 1 : 0;
                }
                break;
            case "buy0":
                if (mode == 0) {
                    val = purchases[0];
                } else {
                    // Every purchase write is persisted at once through savePurchases(), one save
                    // per key written.
                    purchases[0] = val;
                    savePurchases();
                }
                break;
            case "buy1":
                if (mode == 0) {
                    val = purchases[1];
                } else {
                    purchases[1] = val;
                    savePurchases();
                }
                break;
            case "buy2":
                if (mode == 0) {
                    val = purchases[2];
                } else {
                    purchases[2] = val;
                    savePurchases();
                }
                break;
            case "buy3":
                if (mode == 0) {
                    val = purchases[3];
                } else {
                    purchases[3] = val;
                    savePurchases();
                }
                break;
            case "buy4":
                if (mode == 0) {
                    val = purchases[4];
                } else {
                    purchases[4] = val;
                    savePurchases();
                }
                break;
            case "buy5":
                if (mode == 0) {
                    val = purchases[5];
                } else {
                    purchases[5] = val;
                    savePurchases();
                }
                break;
            case "buy6":
                if (mode == 0) {
                    val = purchases[6];
                } else {
                    purchases[6] = val;
                    savePurchases();
                }
                break;
            case "gdir":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = actor.linkedUnit.direction;
                    } else {
                        actor.linkedUnit.direction = val;
                    }
                }
                break;
            case "help":
                if (mode == 0) {
                    val = helpIndex;
                } else {
                    helpIndex = val;
                }
                break;
            case "rdir":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = playerActor.direction;
                    } else {
                        playerActor.direction = val;
                    }
                }
                break;
            case "save": {
                // Layout is "save_field_slot". Field 0 gives the used flag as 0/1, fields 1 to 3
                // give the stored values, and field 4 gives the save time narrowed to int. Any
                // other field leaves the marker. The slot must lie within saveSlotCount.
                int field = indices[0];
                int slot = indices[1];
                switch (field) {
                    case 0:
                        if (saveFlags[slot]) {
                            val = 1;
                            break;
                        }
                        val = 0;
                        break;
                    case 1:
                        val = saveValuesA[slot];
                        break;
                    case 2:
                        val = saveValuesB[slot];
                        break;
                    case 3:
                        val = saveValuesC[slot];
                        break;
                    case 4:
                        // saveTimes holds longs, so the time is passed through longToInt before it
                        // can be returned as a script int.
                        val = longToInt(saveTimes[slot]);
                        break;
                    default:
                        break;
                }
                break;
            }
            case "sdir":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.subDirection;
                    } else {
                        actor.subDirection = val;
                    }
                }
                break;
            case "smsT":
                if (mode == 0) {
                    if (!JalneTorGame.isAndroid()) {
                        // Off Android the SMS type is always reported as 2 without asking the SMS
                        // module.
                        val = 2;
                    } else {
                        val = SMSSum.getSmsType();
                    }
                }
                break;
            case "ssms":
                if (mode == 0) {
                    val = ChannelConfig.smsVersion;
                }
                break;
            case "sver":
                if (mode == 0) {
                    val = ChannelConfig.smsVersion;
                }
                break;
            case "tmp1":
                if (mode == 0) {
                    val = tempValue1;
                } else {
                    tempValue1 = val;
                }
                break;
            case "tmp2":
                if (mode == 0) {
                    val = tempValue2;
                } else {
                    tempValue2 = val;
                }
                break;
            case "tmp3":
                if (mode == 0) {
                    val = tempValue3;
                } else {
                    tempValue3 = val;
                }
                break;
            case "tmp4":
                if (mode == 0) {
                    val = tempValue4;
                } else {
                    tempValue4 = val;
                }
                break;
            case "tmp5":
                if (mode == 0) {
                    val = tempValue5;
                } else {
                    tempValue5 = val;
                }
                break;
            case "tmp6":
                if (mode == 0) {
                    val = tempValue6;
                } else {
                    tempValue6 = val;
                }
                break;
            case "tmp7":
                if (mode == 0) {
                    val = tempValue7;
                } else {
                    tempValue7 = val;
                }
                break;
            case "upks":
                if (mode == 0) {
                    val = upksValue;
                } else {
                    upksValue = val;
                }
                break;
            case "ybsk":
                if (actor != null && actor.mercenaryItems != null) {
                    if (mode == 0) {
                        // If several carried items share the requested skill id, the last one in
                        // list order sets the result.
                        for (GameItem item : actor.mercenaryItems) {
                            Skill skill = item.getSkill();
                            if (skill.id == indices[0]) {
                                val = (int) skill.calculateCooldown();
                            }
                        }
                    }
                } else {
                    // This log line fires whenever actor or its mercenary item list is null, in
                    // either mode.
                    DebugLog.print((Object) "\u4f63\u5175\u6280\u80fd\u5217\u8868\u4e3a\u7a7a!!");
                }
                break;
            case "\u4efb\u52a1\u6570":
                if (mode == 0) {
                    val = Tasks.doneCounter.get();
                } else {
                    Tasks.doneCounter.set(val);
                }
                break;
            case "\u52a8\u753b\u503c":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.drawId;
                    } else {
                        actor.drawId = val;
                    }
                }
                break;
            case "\u53cc\u51fb\u5411":
                if (mode == 0) {
                    val = actor.input.doubleTapDir;
                } else {
                    actor.input.doubleTapDir = val;
                }
                break;
            case "\u53d7\u50f5\u503c":
                if (actor != null && actor.combat != null) {
                    if (mode == 0) {
                        val = actor.combat.hurtStun;
                    } else {
                        actor.combat.hurtStun = val;
                    }
                }
                break;
            case "\u53d7\u51fb\u5149":
                if (actor != null && actor.combat != null && mode != 0) {
                    // Each write appends a new one-element entry, so flashes queue up rather than
                    // replace each other.
                    actor.combat.hitFlashes.add(new int[]{val});
                }
                break;
            case "\u53cd\u65b9\u5411":
                val = actor.oppositeDirection();
                break;
            case "\u5408\u6210\u503c":
                if (mode == 0) {
                    // A read both returns the remaining count and advances the manager one step.
                    // Two reads in a row therefore consume two steps. For example, total 5 with
                    // progress 2 returns 3 and moves on.
                    val = mergeResult.total - mergeResult.progress();
                    mergeResult.step();
                } else if (val == -1) {
                    mergeResult = new ChallengeManager();
                } else {
                    mergeResult = new ChallengeManager("", ChallengeManager.rewardsFor(GameItem.mergeType));
                }
                break;
            case "\u5408\u6210\u57fa":
                if (mode == 0) {
                    val = ChannelConfig.mergeBase;
                }
                break;
            case "\u5408\u6210\u597d":
            // Merge and sweep share the same done flag, because both keys read the single
            // mergeResult instance.
            case "\u626b\u8361\u597d":
                if (mode == 0) {
                    val = mergeResult.done ? 1 : 0;
                }
                break;
            case "\u5408\u6210\u5b8c":
                if (mode != 0) {
                    GameItem.completeMerge(GameItem.mergeSlot, ChannelConfig.mergeBase, GameItem.mergeType);
                }
                break;
            case "\u5408\u6210\u6599":
                if (mode == 0) {
                    val = GameItem.materialCount(GameItem.mergeSlot);
                }
                break;
            case "\u5408\u6210\u6b21":
                if (mode == 0) {
                    val = loopCount;
                } else {
                    loopCount = val;
                }
                break;
            case "\u5408\u6210\u7ec8":
                if (mode == 0) {
                    val = mergeResult.total;
                }
                break;
            case "\u5408\u6210\u9001":
                if (mode == 0) {
                    // The gift count is only offered for merge type 14 when a gift is left and VIP
                    // level is 0. Otherwise the read gives 0.
                    if (GameItem.mergeType == 14 && mergeGift.get() > 0 && vipLevel.get() == 0) {
                        val = mergeGift.get();
                    } else {
                        val = 0;
                    }
                }
                break;
            case "\u5438\u7075\u503c":
                if (mode == 0) {
                    val = absorbValue;
                } else {
                    absorbValue = val;
                }
                break;
            case "\u53ef\u884c\u52a8":
                // Ignores mode. It reports 0 only for a non-null busy actor, so a null actor reads
                // as able to act.
                if (actor != null && actor.isBusy()) {
                    val = 0;
                } else {
                    val = 1;
                }
                break;
            case "\u53ef\u89e6\u6478":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.touchable;
                    } else {
                        actor.touchable = val;
                    }
                }
                break;
            case "\u597d\u6218\u503c":
                if (mode == 0) {
                    val = fightSpirit;
                } else {
                    fightSpirit = val;
                }
                break;
            case "\u5c5e\u6027\u70b9":
                if (mode == 0) {
                    val = attributePoints;
                } else {
                    attributePoints = val;
                }
                break;
            case "\u5bfc\u8d2d\u7387":
                if (mode == 0) {
                    val = ChannelConfig.guideBuyRate;
                } else {
                    ChannelConfig.guideBuyRate = val;
                }
                break;
            case "\u603b\u4f53\u529b":
                if (mode == 0) {
                    val = totalStamina.get();
                } else {
                    totalStamina.set(val);
                }
                break;
            case "\u5feb\u6377\u884c":
                if (mode == 0) {
                    val = Shortcuts.row;
                } else {
                    Shortcuts.row = val;
                }
                break;
            case "\u603b\u7ecf\u9a8c":
                if (mode == 0) {
                    // A read first recomputes totalExp from the current level, so the stored value
                    // always matches level.get() at read time.
                    totalExp.set(expForLevel(level.get()));
                    val = totalExp.get();
                }
                break;
            case "\u603b\u8fdb\u5ea6":
                if (mode == 0) {
                    val = totalProgress;
                }
                break;
            case "\u6210\u5c31\u70b9":
                if (mode == 0) {
                    val = achievementPoints;
                } else {
                    achievementPoints = val;
                }
                break;
            case "\u6295\u52a8\u4f5c":
                if (playerActor != null) {
                    if (mode == 0) {
                        // The guard checks playerActor, but the value read and written is on the
                        // passed actor. The same pattern holds for the other throw, jump and
                        // defend keys below.
                        val = actor.throwAction;
                    } else {
                        actor.throwAction = val;
                    }
                }
                break;
            case "\u626b\u8361\u503c":
                if (mode == 0) {
                    val = mergeResult.total - mergeResult.progress();
                    mergeResult.step();
                } else if (val == -1) {
                    mergeResult = new ChallengeManager();
                } else {
                    // The sweep rewards come from a fresh Level built from the selected stage and
                    // sub-stage. As with merge, the written value only selects reset (-1) or
                    // rebuild.
                    Level sweepLevel = new Level(selectedStage, selectedSubStage);
                    mergeResult = new ChallengeManager("", sweepLevel.sweepRewards());
                }
                break;
            case "\u626b\u8361\u59cb":
                if (mode == 0) {
                    val = Level.find(selectedStage, selectedSubStage).sweepStart;
                }
                break;
            case "\u626b\u8361\u6b21":
                if (mode == 0) {
                    val = loopCount;
                } else {
                    loopCount = val;
                }
                break;
            case "\u6280\u80fd\u70b9":
                if (mode == 0) {
                    val = skillPoints.get();
                } else {
                    skillPoints.update(val);
                }
                break;
            case "\u626b\u8361\u7ec8":
                if (mode == 0) {
                    val = mergeResult.total;
                }
                break;
            case "\u626b\u8361\u8017":
                if (mode == 0) {
                    val = new Level(selectedStage, selectedSubStage).sweepCost;
                }
                break;
            case "\u6295\u91cd\u7f6e":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = actor.throwReset;
                    } else {
                        actor.throwReset = val;
                    }
                }
                break;
            case "\u653b\u50f5\u503c":
                if (actor != null && actor.combat != null) {
                    if (mode == 0) {
                        val = actor.combat.attackStun;
                    } else {
                        actor.combat.attackStun = val;
                    }
                }
                break;
            case "\u653e\u7f29\u5bbd":
                if (mode == 0) {
                    val = (int) actor.scaleWidth;
                } else {
                    actor.scaleWidth = val;
                }
                break;
            case "\u653e\u7f29\u9ad8":
                if (mode == 0) {
                    val = (int) actor.scaleHeight;
                } else {
                    actor.scaleHeight = val;
                }
                break;
            case "\u670d\u52a1\u6570":
                if (mode == 0) {
                    val = ActivityTracker.services.size();
                }
                break;
            case "\u670d\u52a1\u6b62":
                JalneTorGame.resetWIFIstate();
                break;
            case "\u653b\u8fdc\u5ea6":
                if (actor != null && actor.combat != null) {
                    if (mode == 0) {
                        val = actor.combat.attackRange;
                    } else {
                        actor.combat.attackRange = val;
                    }
                }
                break;
            case "\u653b\u95f4\u9694":
                if (actor != null && actor.combat != null) {
                    if (mode == 0) {
                        val = actor.combat.attackInterval;
                    } else {
                        actor.combat.attackInterval = val;
                    }
                }
                break;
            case "\u65f6\u95f4\u5668":
                break;
            case "\u70ed\u52a8\u503c":
                if (mode == 0) {
                    val = rageValue;
                } else {
                    rageValue = val;
                }
                break;
            case "\u76d1\u542c\u952e":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.listenKey;
                    } else {
                        actor.listenKey = val;
                    }
                }
                break;
            case "\u79bb\u5730\u503c":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.airHeight;
                    } else {
                        actor.airHeight = val;
                    }
                }
                break;
            case "\u7ade\u6280\u6570":
                if (mode == 0) {
                    val = arenaCount.get();
                } else {
                    arenaCount.set(val);
                }
                break;
            case "\u83dc\u5355\u53f7":
                break;
            case "\u83dc\u5355\u9879":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.itemIndex;
                    } else {
                        actor.animator.itemIndex = val;
                    }
                }
                break;
            case "\u8499\u8272\u503c":
                if (mode == 0) {
                    val = actor.tintValue;
                } else {
                    actor.tintValue = val;
                }
                break;
            case "\u89e6\u53d1\u952e":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.triggerKey;
                    } else {
                        actor.triggerKey = val;
                    }
                }
                break;
            case "\u89d2\u5ea6\u503c":
                if (mode == 0) {
                    val = (int) actor.angle;
                } else {
                    actor.angle = val;
                }
                break;
            case "\u89d2\u70b9X":
                if (mode == 0) {
                    val = (int) actor.pivotX;
                } else {
                    actor.pivotX = val;
                }
                break;
            case "\u89d2\u70b9Y":
                if (mode == 0) {
                    val = (int) actor.pivotY;
                } else {
                    actor.pivotY = val;
                }
                break;
            case "\u89e6\u70b9X":
                if (actor != null && mode == 0) {
                    val = (int) touchTracker.touchX;
                }
                break;
            case "\u89e6\u70b9Y":
                if (actor != null && mode == 0) {
                    val = (int) touchTracker.touchY;
                }
                break;
            case "\u89d2\u901f\u5ea6":
                if (mode == 0) {
                    val = (int) actor.angularSpeed;
                } else {
                    actor.angularSpeed = val;
                }
                break;
            case "\u8ba1\u65f6\u5668":
                if (mode == 0) {
                    val = timerValue;
                } else {
                    timerValue = val;
                }
                break;
            case "\u8df3\u52a8\u4f5c":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = actor.jumpAction;
                    } else {
                        actor.jumpAction = val;
                    }
                }
                break;
            case "\u8ddd\u79bbX":
                val = (int) absFloat(actor.x - actor.groundX);
                break;
            case "\u8ddd\u79bbY":
                val = (int) absFloat(actor.y - actor.groundY);
                break;
            case "\u8fdb\u5ea6L":
                if (mode == 0) {
                    val = Level.levelProgress();
                }
                break;
            case "\u8fdb\u5ea6W":
                if (mode == 0) {
                    val = Level.worldProgress();
                }
                break;
            case "\u900f\u660e\u503c":
                if (mode == 0) {
                    val = actor.alpha;
                } else {
                    actor.alpha = val;
                    // Writes are capped at 100. Lower values, including negatives, are stored as
                    // given.
                    if (actor.alpha > 100) {
                        actor.alpha = 100;
                    }
                }
                break;
            case "\u95ea\u52a8\u4f5c":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.flashAction;
                    } else {
                        actor.flashAction = val;
                    }
                }
                break;
            case "\u951a\u70b9X":
                if (mode == 0) {
                    val = actor.anchorX;
                } else {
                    actor.anchorX = val;
                }
                break;
            case "\u951a\u70b9Y":
                if (mode == 0) {
                    val = actor.anchorY;
                } else {
                    actor.anchorY = val;
                }
                break;
            case "\u9632\u52a8\u4f5c":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.defendAction;
                    } else {
                        actor.defendAction = val;
                    }
                }
                break;
            case "\u9632\u65f6\u95f4":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = actor.defendTime;
                    } else {
                        actor.defendTime = val;
                    }
                }
                break;
            case "\u9632\u6b21\u6570":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = actor.defendCount;
                    } else {
                        actor.defendCount = val;
                    }
                }
                break;
            case "\u9884\u52a0\u8f7d":
                if (mode == 0) {
                    val = preloadFlag;
                } else {
                    preloadFlag = val;
                }
                break;
            case "\u9886\u53d6\u661f":
                StarReward.claim();
                break;
            case "\u9891\u7387A":
                if (mode == 0) {
                    val = frequencyA;
                } else {
                    frequencyA = val;
                }
                break;
            case "\u9891\u7387B":
                if (mode == 0) {
                    val = frequencyB;
                } else {
                    frequencyB = val;
                }
                break;
            case "hpBhp":
                if (hpBarBoss != null) {
                    if (mode == 0) {
                        val = hpBarBoss.hp;
                    } else {
                        hpBarBoss.hp = val;
                    }
                }
                break;
            case "hpCat":
                if (mode == 0) {
                    val = hpCategory;
                } else {
                    hpCategory = val;
                }
                break;
            case "hpNhp":
                if (hpBarNpc != null) {
                    if (mode == 0) {
                        val = hpBarNpc.hp;
                    } else {
                        hpBarNpc.hp = val;
                    }
                }
                break;
            case "hpmax":
                if (mode == 0) {
                    val = actor.maxHp;
                } else {
                    // The write ignores val and refills hp to the current maximum.
                    actor.hp = actor.maxHp;
                }
                break;
            case "nsatk":
                if (mode == 0) {
                    // With the defaults 1, 30 and 100 this reads 1 + 30 / 2 + 100 / 10 = 1 + 15 +
                    // 10 = 26. All divisions are integer.
                    val = npcAttackBase + npcAttackLevel / 2 + npcAttackBonus / 10;
                }
                break;
            case "rfatk":
                if (mode == 0) {
                    val = attackBonuses[indices[0]];
                } else {
                    attackBonuses[indices[0]] = val;
                }
                break;
            case "rsatk":
                if (playerActor != null && mode == 0) {
                    int bonus = 0;
                    // Only slots with a positive attack bonus contribute. Each such slot adds the
                    // scaled base-plus-extra attack times that slot's level bonus, plus a flat
                    // 100.
                    for (int slot = 0; slot < attackBonuses.length; slot++) {
                        if (attackBonuses[slot] > 0) {
                            bonus += scaleValue((long) (playerActor.attackBase + playerActor.attackExtra), 2) * levelBonuses[slot] + 100;
                        }
                    }
                    // Integer division is applied per term. For example, base 100, extra 50, maxHp
                    // 1000, defense 40 and no bonus slots gives 100 + 25 + 200 + 4 = 329.
                    val = playerActor.attackBase + playerActor.attackExtra / 2 + playerActor.maxHp / 5 + playerActor.defenseBase / 10 + bonus;
                }
                break;
            case "\u9053\u5177\u8fc7\u6ee4\u603b\u6570":
                if (mode == 0) {
                    val = Panel.itemFilterTotal;
                }
                break;
            case "skill":
                if (mode == 0) {
                    val = Skill.configTable.lookup(indices[0], indices[1]);
                }
                break;
            case "srcox":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.boxLeft;
                    } else {
                        actor.linkedUnit.boxLeft = val;
                    }
                }
                break;
            case "srcoy":
                if (actor != null && actor.linkedUnit != null) {
                    if (mode == 0) {
                        val = (int) actor.linkedUnit.boxTop;
                    } else {
                        actor.linkedUnit.boxTop = val;
                    }
                }
                break;
            case "sveru":
                if (mode == 0) {
                    val = ChannelConfig.updateVersion;
                }
                break;
            case "uicon":
                if (mode == 0) {
                    val = uiIcon;
                } else {
                    uiIcon = val;
                }
                break;
            case "mapstate":
                if (mode == 0) {
                    val = Stage.mapState;
                } else {
                    Stage.mapState = val;
                }
                break;
            case "\u5b50\u5b50\u83dc\u5355\u590d\u9879":
                if (actor != null && actor.animator != null) {
                    int itemIdx = indices[0];
                    int childIdx = indices[1];
                    LayoutCell cell = Panel.childOf(actor.animator.itemAt(itemIdx), childIdx);
                    if (cell != null) {
                        if (mode == 0) {
                            if (cell.checked) {
                                val = 1;
                            } else {
                                val = 0;
                            }
                        } else {
                            // Setting checked to true first and clearing it only on 0 means any
                            // non-zero write checks the cell.
                            cell.checked = true;
                            if (val == 0) {
                                cell.checked = false;
                            }
                        }
                    }
                }
                break;
            case "\u9053\u5177\u8fc7\u6ee4\u5668":
                if (mode == 0) {
                    val = Panel.itemFilter;
                } else {
                    Panel.itemFilter = val;
                }
                break;
            case "\u9009\u62e9\u5c0f\u5173\u5361":
                if (mode == 0) {
                    val = selectedSubStage;
                } else {
                    selectedSubStage = val;
                }
                break;
            case "\u4e0a\u4f20\u5b58\u6863":
                CloudSave.upload();
                break;
            case "\u4efb\u52a1\u603b\u6570":
                if (mode == 0) {
                    val = Tasks.totalCounter.get();
                } else {
                    Tasks.totalCounter.set(val);
                }
                break;
            case "\u4e70\u6b21\u4efb\u52a1":
                if (mode == 0) {
                    val = taskPurchases.get();
                } else {
                    taskPurchases.set(val);
                }
                break;
            case "\u4e70\u6b21\u5e7b\u5883":
                if (mode == 0) {
                    val = realmPurchases.get();
                } else {
                    realmPurchases.set(val);
                }
                break;
            case "\u4e70\u6b21\u7ade\u6280":
                if (mode == 0) {
                    val = arenaPurchases.get();
                } else {
                    arenaPurchases.set(val);
                }
                break;
            case "\u4e0b\u8f7d\u5b58\u6863":
                // A download is only started while no message box is pending. With signature tag 1
                // on Android it shows a failure box and returns 0 at once, skipping the normal
                // return of val.
                if (MessageBox.pending.size() == 0) {
                    if (GameAPKSign.gameSignTag == 1 && JalneTorGame.isAndroid()) {
                        MessageBox.show("\u4e0b\u8f7d\u5931\u8d25!");
                        return 0;
                    }
                    // The request carries the device id and the chosen save index as query
                    // parameters.
                    CloudSave.download(9, 9, "imei=" + imei + "&idx=" + saveIndex);
                }
                break;
            case "\u4e3b\u89d2\u7f16\u53f7":
                if (mode == 0) {
                    val = HeroData.heroId;
                } else {
                    HeroData.heroId = val;
                }
                break;
            case "\u5173\u5361ID":
                if (mode == 0) {
                    val = Level.idOf(indices[0], indices[1]);
                }
                break;
            case "\u5173\u5361\u7c7b\u578b":
                if (mode == 0) {
                    val = Level.current.type;
                }
                break;
            case "\u5173\u5361\u8fdb\u5165":
                if (mode == 0) {
                    val = Level.canEnter(indices[0], indices[1]);
                }
                break;
            case "\u5173\u5361\u8fdb\u5ea6":
                if (mode == 0) {
                    val = Level.getStageProgress();
                } else {
                    Level.progressCounter.set(val);
                }
                break;
            case "\u5143\u7d20\u6570\u91cf":
                if (mode == 0) {
                    val = countElements(2);
                }
                break;
            case "\u514d\u8d39\u53ec\u5524":
                if (mode == 0) {
                    val = freeSummons.get();
                } else {
                    freeSummons.set(val);
                }
                break;
            case "\u5356\u51fa\u4ef7\u683c":
                if (mode == 0) {
                    val = Panel.sellPrice;
                }
                break;
            case "\u53ef\u5426\u7206\u6c14":
                if (playerActor != null && mode == 0) {
                    // Burst is offered only with rage at 100 or more while the player is not
                    // already in a burst state.
                    if (rageValue >= 100 && playerActor.burstState == 0) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                }
                break;
            case "\u53ef\u5426\u91cd\u7f6e":
                if (mode == 0) {
                    if (Skill.canReset()) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                }
                break;
            case "\u540e\u663e\u83dc\u5355":
                if (mode == 0) {
                    val = Panel.deferredMenu;
                } else {
                    Panel.deferredMenu = val;
                }
                break;
            case "\u58f0\u97f3\u5f00\u5173":
                if (mode == 0) {
                    if (soundOn) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                } else {
                    if (val == 0) {
                        soundOn = false;
                    } else {
                        soundOn = true;
                    }
                    // The new setting is pushed to the sound system at once, not just stored in
                    // the flag.
                    setSoundEnabled(soundOn);
                }
                break;
            case "\u5e7b\u5883\u5237\u65b0":
                if (mode == 0) {
                    val = Level.refreshCounter.get();
                } else {
                    Level.refreshCounter.set(val);
                }
                break;
            case "\u5e7b\u5883\u603b\u6570":
                if (mode == 0) {
                    val = Level.getRealmTotal();
                } else {
                    Level.setRealmTotal(val);
                }
                break;
            case "\u5e7b\u5883\u8fdb\u5ea6":
                if (mode == 0) {
                    val = Level.getRealmProgress();
                } else {
                    Level.setRealmProgress(val);
                }
                break;
            case "\u5f53\u524d\u8fdb\u5ea6":
                if (mode == 0) {
                    val = currentProgress;
                }
                break;
            case "\u6280\u80fd\u7b49\u7ea7":
                break;
            case "\u6307\u9488\u603b\u9879":
                if (actor != null && actor.animator != null && mode == 0) {
                    val = actor.animator.pointerTotal();
                }
                break;
            case "\u654c\u4eba\u603b\u91cf":
                if (mode == 0) {
                    val = totalEnemies;
                } else {
                    totalEnemies = val;
                }
                break;
            case "\u654c\u4eba\u6570\u91cf":
                if (mode == 0) {
                    val = enemyCount;
                }
                break;
            case "\u65e0\u654c\u65f6\u95f4":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.invincibleTime;
                    } else {
                        actor.invincibleTime = val;
                    }
                }
                break;
            case "\u5b50\u5b50\u83dc\u5355\u9879":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.subSubIndex;
                    } else {
                        actor.animator.subSubIndex = val;
                    }
                }
                break;
            case "\u6e38\u620f\u72b6\u6001":
                if (mode == 0) {
                    val = gameState;
                } else {
                    gameState = val;
                }
                break;
            case "\u6d3b\u8dc3\u4e0a\u9650":
                if (mode == 0) {
                    val = ActivityTracker.activityLimit();
                }
                break;
            case "\u7206\u6c14\u72b6\u6001":
                if (playerActor != null && mode == 0) {
                    val = playerActor.burstState;
                }
                break;
            case "\u795e\u5668\u6fc0\u6d3b":
                if (mode == 0 && artifact != null) {
                    val = artifact.activated;
                }
                break;
            case "menurun":
                if (mode == 0) {
                    val = Panel.menuRun;
                } else {
                    Panel.menuRun = val;
                }
                break;
            case "\u79fb\u52a8\u78b0\u649e":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.moveCollision;
                    } else {
                        actor.moveCollision = val;
                        // A non-zero value also switches general collision on. Writing 0 leaves
                        // collisionEnabled as it was.
                        if (val != 0) {
                            actor.collisionEnabled = true;
                        }
                    }
                }
                break;
            case "\u7cbe\u7075\u89e6\u6478":
                if (actor != null) {
                    if (mode == 0) {
                        val = touchTracker.spriteTouch;
                    } else {
                        touchTracker.spriteTouch = val;
                    }
                }
                break;
            case "\u83dc\u5355\u590d\u9879":
                if (actor != null && actor.animator != null) {
                    int itemIdx = indices[0];
                    LayoutCell cell = actor.animator.itemAt(itemIdx);
                    if (cell != null) {
                        if (mode == 0) {
                            if (cell.checked) {
                                val = 1;
                            } else {
                                val = 0;
                            }
                        } else {
                            cell.checked = true;
                            if (val == 0) {
                                cell.checked = false;
                            }
                        }
                    }
                }
                break;
            case "\u83dc\u5355\u5b50\u9879":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.subIndex;
                    } else {
                        actor.animator.subIndex = val;
                    }
                }
                break;
            case "\u83dc\u5355\u5e95\u6846":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.frameStyle;
                    } else {
                        actor.animator.frameStyle = val;
                    }
                }
                break;
            case "\u83dc\u5355\u603b\u9879":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        // A read reports the real length of the items array, but a write goes to
                        // itemTotal, so a written value does not read back.
                        val = actor.animator.items.length;
                    } else {
                        actor.animator.itemTotal = val;
                    }
                }
                break;
            case "\u88c5\u5907\u7c7b\u578b": {
                GameItem item = GameItem.findByFilter(Panel.itemFilter, items);
                if (item != null && mode == 0) {
                    val = item.equipType;
                }
                break;
            }
            case "\u8bd5\u73a9\u4e3b\u89d2":
                if (mode == 0) {
                    val = HeroData.trialHero;
                } else {
                    HeroData.trialHero = val;
                }
                break;
            case "\u8d2d\u4e70\u603b\u6570":
                if (mode == 0) {
                    val = shopItems.size();
                }
                break;
            case "\u8d2d\u4e70\u7ed3\u679c":
                if (mode == 0) {
                    if (Billing.purchaseSucceeded()) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                }
                break;
            case "\u8bbe\u7f6e\u961f\u4f0d":
                if (mode == 0) {
                    val = teamSetting;
                } else {
                    teamSetting = val;
                }
                break;
            case "\u8ddd\u79bbAI":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.aiDistance;
                    } else {
                        actor.aiDistance = val;
                    }
                }
                break;
            case "\u8def\u7ebf\u663e\u793a":
                if (mode == 0) {
                    val = routeVisible;
                } else {
                    routeVisible = val;
                }
                break;
            case "\u8fde\u51fb\u65f6\u95f4":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.comboTime;
                    } else {
                        actor.comboTime = val;
                    }
                }
                break;
            case "\u9000\u51fa\u5b58\u6863":
                if (mode == 0) {
                    val = CloudSave.exitSave;
                } else {
                    CloudSave.exitSave = val;
                }
                break;
            case "rflevel":
                if (mode == 0) {
                    val = levelBonuses[indices[0]];
                } else {
                    levelBonuses[indices[0]] = val;
                }
                break;
            case "\u901a\u5173\u5956\u52b1":
                if (mode != 0) {
                    Stage.giveClearReward(val, Level.current, false);
                }
                break;
            case "\u9053\u5177\u603b\u6570":
                if (mode == 0) {
                    val = items.size();
                }
                break;
            case "\u9053\u5177\u6570\u91cf":
                if (mode == 0) {
                    val = GameItem.countOf(indices[0]);
                }
                break;
            case "\u9009\u62e9\u4efb\u52a1":
                if (mode == 0) {
                    val = Panel.selectedTask;
                } else {
                    Panel.selectedTask = val;
                }
                break;
            case "\u9009\u62e9\u5173\u5361":
                if (mode == 0) {
                    val = selectedStage;
                } else {
                    selectedStage = val;
                }
                break;
            case "\u9009\u62e9\u6280\u80fd":
                if (mode == 0) {
                    val = Panel.selectedSkill;
                } else {
                    Panel.selectedSkill = val;
                }
                break;
            case "\u9009\u62e9\u9053\u5177":
                if (mode == 0) {
                    val = Panel.selectedItem;
                } else {
                    Panel.selectedItem = val;
                }
                break;
            case "\u8fd0\u884c\u8bbe\u5907":
                if (mode == 0) {
                    val = DebugLog.deviceType;
                } else {
                    DebugLog.deviceType = val;
                }
                break;
            case "\u91d1\u53ec\u91cd\u6b21":
                if (mode == 0) {
                    val = goldSummonRetries.get();
                } else {
                    goldSummonRetries.set(val);
                }
                break;
            case "\u91d1\u94b1\u53ec\u5524":
                if (mode == 0) {
                    val = goldSummons.get();
                } else {
                    goldSummons.set(val);
                }
                break;
            case "\u91d1\u94b1\u56fe\u6807":
                if (mode == 0) {
                    val = goldIcon;
                } else {
                    goldIcon = val;
                }
                break;
            case "\u5c0f\u6e38\u620f\u4e0a\u9650":
                if (mode == 0) {
                    if (Level.current != null) {
                        // The limit is taken from the level only when its number is below 500.
                        // Without a current level the stored limit is used instead.
                        if (Level.current.number < 500) {
                            val = Level.current.miniGameLimit;
                        }
                    } else {
                        val = miniGameLimit.get();
                    }
                    // A limit of 0 falls back to 15. The resolved value is then stored back, so
                    // later reads of the stored limit see it.
                    if (val == 0) {
                        val = 15;
                    }
                    miniGameLimit.set(val);
                } else {
                    miniGameLimit.set(val);
                }
                break;
            case "\u5c0f\u6e38\u620f\u5b8c\u6210":
                if (mode == 0) {
                    val = miniGameDone.get();
                } else {
                    miniGameDone.set(val);
                }
                break;
            case "\u5c0f\u6e38\u620f\u5f97\u5206":
                if (mode == 0) {
                    val = miniGameScore.get();
                } else {
                    miniGameScore.set(val);
                }
                break;
            case "\u5c0f\u6e38\u620f\u603b\u91cf":
                if (mode == 0) {
                    if (Level.current != null) {
                        val = Level.current.miniGameLimit;
                    } else {
                        val = miniGameLimit.get();
                    }
                    // Same fallback as the limit key: 0 becomes 15, and the result is copied into
                    // miniGameTotal.
                    if (val == 0) {
                        val = 15;
                    }
                    miniGameTotal.set(val);
                } else {
                    miniGameTotal.set(val);
                }
                break;
            case "\u5c0f\u6e38\u620f\u626b\u8361":
                if (mode == 0) {
                    val = miniGameSweep.get();
                } else {
                    miniGameSweep.set(val);
                }
                break;
            case "\u5c0f\u6e38\u620f\u8fdb\u5ea6":
                if (mode == 0) {
                    val = miniGameProgress.get();
                } else {
                    miniGameProgress.set(val);
                }
                break;
            case "\u9632\u51b7\u65f6\u95f4":
                if (playerActor != null) {
                    if (mode == 0) {
                        val = actor.defendCooldown;
                    } else {
                        actor.defendCooldown = val;
                    }
                }
                break;
            case "\u961f\u957f\u7f16\u53f7":
                if (mode == 0) {
                    val = HeroData.leaderId;
                } else {
                    HeroData.leaderId = val;
                }
                break;
            case "\u9886\u53d6\u6392\u884c":
                if (mode == 0) {
                    val = Ranking.claimCounter.get();
                } else {
                    // The claim runs before the counter is overwritten, so the claim sees the old
                    // counter value.
                    Ranking.claim();
                    Ranking.claimCounter.set(val);
                }
                break;
            case "\u6d88\u706d\u6548\u679c\u6570\u91cf":
                if (mode == 0) {
                    val = killEffectCount;
                } else {
                    killEffectCount = val;
                }
                break;
            case "\u9009\u62e9\u4e3b\u89d2\u88c5\u5907":
                if (mode == 0) {
                    val = HeroData.heroEquip;
                } else {
                    HeroData.heroEquip = val;
                }
                break;
            case "\u9009\u62e9\u5173\u5361\u6807\u8bb0":
                if (mode == 0) {
                    val = selectedStageMark;
                } else {
                    selectedStageMark = val;
                }
                break;
            case "\u9009\u62e9\u6280\u80fdLV":
                if (mode == 0 && Panel.selectedSkill < playerActor.skills.size()) {
                    val = playerActor.skills.get(Panel.selectedSkill).lv;
                }
                break;
            case "\u9009\u62e9\u6280\u80fd\u7b49\u7ea7":
                if (mode == 0 && Panel.selectedSkill < playerActor.skills.size()) {
                    val = playerActor.skills.get(Panel.selectedSkill).grade;
                }
                break;
            case "\u83dc\u5355\u9879\u7c7b\u578b":
                if (actor != null && actor.animator != null && mode == 0) {
                    val = actor.animator.itemType;
                }
                break;
            case "\u83dc\u5355\u9879\u7d22\u5f15":
                if (actor != null && actor.animator != null) {
                    if (mode == 0) {
                        val = actor.animator.indexAt(indices[0]);
                    } else {
                        actor.animator.setIndexAt(indices[0], val);
                    }
                }
                break;
            case "BOSS\u4ea1\u6570":
                if (mode == 0) {
                    val = bossDeaths;
                } else {
                    bossDeaths = val;
                }
                break;
            case "DIDnum":
                if (mode == 0) {
                    val = 0;
                    for (int actorIdx = 0; actorIdx < actorList.size(); actorIdx++) {
                        Entity entity = actorList.get(actorIdx);
                        if ((entity == null || entity.status == 0) && ((Unit) entity).deviceIdUnit == indices[0]) {
                            val++;
                        }
                    }
                }
                break;
            case "DrawID":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.drawId;
                    } else {
                        actor.drawId = val;
                    }
                }
                break;
            case "\u9009\u62e9\u9053\u5177\u4ef7\u683c":
                // Only price mode 0 looks up the shop item. Any other mode, or an index outside
                // the shop list, yields 0.
                switch (priceMode) {
                    case 0:
                        if (!Bounds.outOfRange(Panel.selectedItem, shopItems)) {
                            GameItem item = (GameItem) shopItems.get(Panel.selectedItem);
                            if (mode == 0) {
                                val = item.price.get();
                                break;
                            }
                            // A write does not store val. It always resets the selected item's
                            // price to 0.
                            item.price.update(0);
                            val = 0;
                            break;
                        }
                        val = 0;
                        break;
                    default:
                        val = 0;
                        break;
                }
                break;
            case "\u9009\u62e9\u9053\u5177\u6570\u91cf":
                if (mode == 0) {
                    val = Panel.selectedItemCount;
                } else {
                    Panel.selectedItemCount = val;
                }
                break;
            case "nrnd":
            case "\u968f\u673a\u6570":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.randomValue;
                    } else {
                        actor.randomValue = val;
                    }
                }
                break;
            case "\u6d4b\u8bd5":
            case "\u8f93\u5165":
                if (mode != 0) {
                    JalneTorGame.getText(val);
                }
                break;
            case "hp":
            case "\u8840\u91cf":
                if (mode == 0) {
                    val = actor.hp;
                } else {
                    actor.hp = val;
                }
                break;
            case "n":
            case "\u7cbe\u7075\u72b6\u6001":
            case "npcstate":
                if (actor != null) {
                    if (mode == 0) {
                        val = actor.state;
                    } else {
                        boolean canChange = actor.canChangeState(val);
                        boolean known = actor.hasState(val);
                        // The state changes only when the actor both knows the state and allows
                        // the change. If either check fails, the write is silently dropped.
                        if (known ? canChange : known) {
                            actor.state = val;
                            // A weakened unit entering state 15 gets a 50% chance of a reaction
                            if (val == 15 && actor.camp == 0 && actor.hp < actor.lowHpThreshold && randomInt(0, 100) < 50) {
                                TouchTracker.react(actor, -1);
                            }
                        }
                    }
                }
                break;
            case "suffernum":
            case "\u53d7\u51fb\u6b21\u6570":
                if (mode == 0) {
                    val = actor.hitCount;
                } else {
                    actor.hitCount = val;
                }
                break;
            case "keyway":
            case "key":
            case "\u952e\u65b9\u5411":
                // Pressed state of the key given by the first index
                val = 0;
                if (actor != null && actor.input != null) {
                    // Only indices 0 to 6 map to keys. Any other index, a missing actor or a
                    // missing input all read as 0.
                    switch (indices[0]) {
                        case 0:
                            if (actor.input.key0) {
                                val = 1;
                            }
                            break;
                        case 1:
                            if (actor.input.key1) {
                                val = 1;
                            }
                            break;
                        case 2:
                            if (actor.input.key2) {
                                val = 1;
                            }
                            break;
                        case 3:
                            if (actor.input.key3) {
                                val = 1;
                            }
                            break;
                        case 4:
                            if (actor.input.key4) {
                                val = 1;
                            }
                            break;
                        case 5:
                            if (actor.input.key5) {
                                val = 1;
                            }
                            break;
                        case 6:
                            if (actor.input.key6) {
                                val = 1;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case "actstate":
            case "\u52a8\u4f5c\u72b6\u6001":
                if (mode == 0) {
                    val = actor.actionState;
                } else {
                    actor.actionState = val;
                }
                break;
            default:
                break;
        }
        // Returns the value read. For a write it returns the value passed in, or whatever the case
        // replaced it with.
        return val;
    }

}

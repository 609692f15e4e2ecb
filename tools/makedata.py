#!/usr/bin/env python3
"""Writes the plain PC data set in bin/ (run from the repo root; needs ImageMagick's convert for
the splash JPEG). Formats as the readers in the code take them: scripts GameWorld.readSaveStrings,
sprites SpriteData.parse, maps GameWorld.loadMap, tables DataTable.load."""
import math, os, struct, subprocess, wave, zlib

B = 'bin'

def put(path, data):
    path = os.path.join(B, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)

def utf(s):  # DataOutputStream.writeUTF (BMP text, no NUL)
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

def sh(*v):
    return struct.pack('>%dh' % len(v), *v)

def png(name, w, h, rgb, circle=False, at=None):  # at (x, y, w, h): only that block solid, the rest clear
    rows = b''
    for y in range(h):
        rows += b'\0'
        for x in range(w):
            inside = not circle or (x - w / 2 + .5) ** 2 + (y - h / 2 + .5) ** 2 <= (w / 2) ** 2
            inside = inside and (not at or (at[0] <= x < at[0] + at[2] and at[1] <= y < at[1] + at[3]))
            rows += bytes(rgb + (255,)) if inside else b'\0\0\0\0'
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    put('sprite/' + name, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
        + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))

def act(name, images, boxes, frames, actions, key=0):
    """boxes: (x, y, w, h, image); frames: ([(x, y, box)], [(label, config, kind, x, y, w, h)][, reach]);
    actions: lists of frame numbers. A frame's bounds are its first part's box; its attack box (max
    bounds) reaches forward from that box's front by reach (-1, a frame without its own: no attack
    box, the frame hits nothing; hits are tested on every frame shown, an attack's first too). key > 0
    gives each frame a keyframe at that time holding the same pose: the frame then lasts key * 10
    time units (AnimatedSprite.drawFrame), 3 a tick."""
    d = b'ACT5' + utf(name) + sh(len(images)) + b''.join(utf(i) for i in images) + sh(len(boxes))
    d += b''.join(sh(x, y, w, h) + bytes([i]) for x, y, w, h, i in boxes) + sh(len(frames))
    for f in frames:  # time, parts, two bounds; part: x y flip extraW extraH rot skewX, alpha, colour, box, skewY
        parts, reach = f[0], (f[2] if len(f) > 2 else -1)
        px, py, b = parts[0]
        pose = lambda t: (sh(t, len(parts), px, py, *boxes[b][2:4], *((px + boxes[b][2], py, reach, boxes[b][3]) if reach >= 0 else (0,) * 4))
                          + b''.join(sh(x, y, 0, 0, 0, 0, 0) + bytes([100]) + struct.pack('>i', 0) + sh(b, 0) for x, y, b in parts))
        d += pose(1) + (sh(1) + pose(key) if key else sh(0))
    d += sh(len(actions)) + b''.join(sh(len(a), *a) for a in actions)
    for f in frames:
        d += sh(len(f[1])) + b''.join(utf(l) + utf(c) + sh(k, x, y, w, h, 0, 0, 0, 0) for l, c, k, x, y, w, h in f[1])
    d += sh(0) * len(frames) if key else b''  # the keyframes' (empty) cells
    put('sprite/' + name, d)

def body(name, w, h, rgb):  # one box, one frame standing on its feet, every action shows it but
    # the attack (action 15: the body and a fist, the only frame that hits: 30 in front), each 20 ticks long
    png(name + '.png', w, h, rgb)
    act(name + '.act', [name + '.png'], [(0, 0, w, h, 0), (0, 0, 30, 12, 0)],
        [([(-w // 2, -h, 0)], []), ([(-w // 2, -h, 0), (w // 2, -h * 2 // 3, 1)], [], 30)], [[0]] * 15 + [[1]] + [[0]] * 14, 6)

def panel(name):  # op 80: opens the panel name (script, sprite, name and key the same), not blocking the keys
    return '80,%s,%s,0,0,1,0,%s,0,N,%s,0' % ((name,) * 4)

pick = '190,%s,Y,0,1,0'  # op 190: marks the touched entry of list cell 1 (Panel.selectCell; &菜单项索引_1 reads it)

def script(name, lines):
    put('script/' + name, struct.pack('>i', 1) + utf(''.join(l + '|' for l in lines)))

def table(name, widths, records, texts):
    d = struct.pack('>hhb', len(widths) + len(texts[0]), len(records), len(widths)) + bytes(widths)
    for r in records:
        d += b''.join(v.to_bytes(w, 'big', signed=True) for v, w in zip(r, widths))
    put('data/' + name, d + b'\0\0' + ''.join(t + ';' for rec in texts for t in rec).encode('utf-8'))

os.makedirs(B + '/sprite', exist_ok=True)
subprocess.run(['convert', '-size', '800x480', 'xc:#1c2c48', '-fill', '#e8c040', '-draw',
                'rectangle 320,170 480,290', '-quality', '90', B + '/sprite/fm.jpg'], check=True)
png('hero.png', 40, 80, (40, 110, 240))  # blue: the heroes (units 0-10); hero.act below
body('heror', 40, 80, (40, 110, 240))    # chapter preview of units 0-6
body('enemy', 40, 80, (220, 40, 40))     # red: enemies (units 11, 12)
body('enemy2', 50, 90, (170, 30, 90))    # red-violet: the second enemy kind (unit 13)
body('load', 200, 10, (255, 255, 255))   # loading bar (startGame)
# the hero's sprite over body()'s: lying (the fall, state 5 action 4; down, 6 actions 5-6; getting
# up, 28 action 7; dead, 29 action 9), K's guard (action 16: a grey shield), L's rage (17: an orange
# flame over the head) and M's skill (18: a green orb held forward, shown over an attack that runs);
# these four hit nothing (no reach: no attack box)
png('herodown.png', 80, 36, (40, 110, 240))
png('shield.png', 12, 72, (200, 200, 215))
png('flame.png', 48, 28, (255, 140, 0))
png('orb.png', 30, 30, (90, 230, 120), True)
act('hero.act', ['hero.png', 'herodown.png', 'shield.png', 'flame.png', 'orb.png'],
    [(0, 0, 40, 80, 0), (0, 0, 30, 12, 0), (0, 0, 80, 36, 1), (0, 0, 12, 72, 2), (0, 0, 48, 28, 3), (0, 0, 30, 30, 4)],
    [([(-20, -80, 0)], []), ([(-20, -80, 0), (20, -53, 1)], [], 30), ([(-40, -36, 2)], []),
     ([(-20, -80, 0), (22, -78, 3)], []), ([(-20, -80, 0), (-24, -110, 4)], []), ([(-20, -80, 0), (22, -70, 5)], [])],
    [[0]] * 4 + [[2]] * 4 + [[0], [2]] + [[0]] * 5 + [[1], [3], [4], [5]] + [[0]] * 11, 6)
png('stick.png', 120, 120, (240, 200, 0), True)   # yellow: the controls
png('button.png', 90, 90, (240, 200, 0), True)
png('knob.png', 60, 60, (255, 240, 150), True)
# the attack button is cell 7, the cell GameController presses as J (pressButton(5)); cells 1-6
# are empty (no size, kind 7: nothing drawn); a cell of kind 8 would cast a skill slot instead
touch_cells = [('-', '-', 7, -400, -240, 0, 0)] * 6 + [('attack', 'attack', 7, 255, 115, 90, 90)]
act('touchui.act', ['stick.png', 'button.png', 'knob.png'],
    [(0, 0, 120, 120, 0), (0, 0, 90, 90, 1), (0, 0, 60, 60, 2)],   # parts and cells are relative to the screen centre
    [([(-330, 75, 0), (255, 115, 1)], [('stick', 'touch', 0, -330, 75, 120, 120)] + touch_cells)]
    + [([(-30, -30, 2)], [])] * 18, [[0]] + [[i] for i in range(1, 19)])
# the shared sprites ResourceSetup.init loads: hit effects (spawnEffect styles 0-7, each action 45
# frames long so a hit shows a quarter second), the gauge sheet (action 1 the frame, box 97 the
# heroes' hp, 98 the enemies'), the shadow, the screen flash and the skill icons
for i, rgb in enumerate([(255, 250, 200), (255, 180, 60), (120, 220, 255), (255, 255, 120),
                         (255, 255, 255), (120, 255, 140), (200, 120, 255), (255, 120, 60)]):
    png('effect%d.png' % i, 40, 40, rgb, True)
    act('effect%d.act' % i, ['effect%d.png' % i], [(0, 0, 40, 40, 0)], [([(-20, -20, 0)], [])], [[0] * 45] * 30)
png('barback.png', 80, 8, (30, 30, 30))
png('barhero.png', 76, 6, (60, 220, 60))
png('barenemy.png', 76, 6, (230, 50, 50))
act('bar.act', ['barback.png', 'barhero.png', 'barenemy.png'],
    [(0, 0, 80, 8, 0)] + [(0, 0, 76, 6, 2 if b == 98 else 1) for b in range(1, 100)], [([(-40, -12, 0)], [])], [[0], [0]])
png('shadow.png', 40, 12, (20, 20, 20))
act('shadow.act', ['shadow.png'], [(0, 0, 40, 12, 0)], [([(-20, -6, 0)], [])], [[0]] * 3)
png('flash.png', 100, 100, (255, 255, 255), True)
act('flash.act', ['flash.png'], [(0, 0, 100, 100, 0)], [([(-50, -50, 0)], [])], [[0]])
png('icon.png', 40, 40, (60, 200, 200))
act('icon.act', ['icon.png'], [(0, 0, 40, 40, 0)], [([(0, 0, 0)], [])] * 3, [[0], [1], [2]])
# the menu (dark grey) is a strip along the top of the screen, the play field stays free: buttons
# are text cells (kind 12), a released one runs menu.ms label 100 with &MPT = its index; the last
# cells (kind 2) show the money (&金钱) and the stages won (&进度L)
png('menu.png', 800, 120, (50, 50, 70))
words = ['新游戏', '读取游戏', '保存游戏', '排行榜', '上传存档', '下载存档', '聊天', '创建房间', '加入房间', '继续游戏', '金钱:']
cells = [(w, w, 12, -395 + 132 * (0, 2, 3)[i], -236, 125, 34) for i, w in enumerate(words[:3])]
cells += [(w, w, 12, -395 + 132 * i, -198, 125, 34) for i, w in enumerate(words[3:9])]
cells += [(words[9], words[9], 12, -395 + 132, -236, 125, 34), (words[10], words[10], 12, 133, -236, 70, 34),
          ('money', '&金钱,-1,0', 2, 203, -238, 60, 30), ('通关:', '通关:', 12, 313, -236, 60, 34),
          ('won', '&进度L,-1,0', 2, 373, -238, 25, 30)]  # stages won: Config.getSlotCol
cells += [('购买金钱包', '购买金钱包', 12, -395, -160, 125, 34)]  # cell 14: a purchase (pay code 9, 金钱包微)
cells += [('角色', '角色', 12, -263, -160, 125, 34)]  # cell 15: the heroes' panels
cells += [('任务', '任务', 12, -131, -160, 125, 34)]  # cell 16: the task, mission and stage lists (panel 任务)
# the diamonds (GameWorld.gemCounter) below the money; label x: the cells take no touch (the panels' 关闭 lies over them)
cells += [('x', '钻石:', 12, 133, -160, 70, 34), ('x', '&钻石,-1,0', 2, 203, -162, 60, 30)]
act('menu.act', ['menu.png'], [(0, 0, 800, 120, 0)], [([(-400, -240, 0)], cells)], [[0]])

png('lv.png', 160, 40, (250, 210, 60))   # gold: the level-up panel (Panel2 "lv"), shown until its action has played (~2 s)
act('lv.act', ['lv.png'], [(0, 0, 160, 40, 0)], [([(-80, -20, 0)], [])], [[0]], 40)
png('gameMenu.png', 300, 200, (60, 60, 80))   # the reward menu's frame (Panel2 of a RewardBundle)
act('gameMenu.act', ['gameMenu.png'], [(0, 0, 300, 200, 0)], [([(-150, -100, 0)], [])], [[0]])
png('rect.png', 40, 26, (20, 20, 40))   # the toast's bar (Panel2 type 0, PanelRenderer: box 11 stretched to the text)
act('rect.act', ['rect.png'], [(0, 0, 40, 26, 0)] * 12, [([(-20, -13, 0)], [])], [[0]])
# the server wait panel, Panel2("", 10): its sprite name is empty in the code, so it reads sprite/.act
# (action 10); an empty sprite (no image, no box: one bare frame) that the poll thread can load without GL
put('sprite/.act', b'ACT5' + utf('') + sh(0, 0, 1) + sh(1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0) + sh(11) + sh(1, 0) * 11 + sh(0))
# the UI sheet (GameItem.spriteSheet, the mainMenu setting of gameset.ms): drawn by box number,
# 250 boxes; the cell frames (133-146: 136 a reward cell, 141-145 an item's tier) and the marks
# (242-249) grey-blue, every other box a gold icon (116 money, ...) but the rewards' own: 115 diamonds
# cyan, 127 experience violet, 118 stamina orange (a task's row draws 127, 116, 118)
png('uiframe.png', 60, 60, (90, 100, 130))
png('uiicon.png', 52, 52, (240, 190, 40), True)
own = {115: (80, 210, 240), 127: (170, 110, 240), 118: (240, 110, 60)}
for b, rgb in own.items():
    png('uiicon%d.png' % b, 52, 52, rgb, True)
act('mainMenu.act', ['uiframe.png', 'uiicon.png'] + ['uiicon%d.png' % b for b in own],
    [(0, 0, 60, 60, 0) if 133 <= b <= 146 or b >= 242 else (0, 0, 52, 52, 2 + list(own).index(b) if b in own else 1)
     for b in range(250)], [([(0, 0, 0)], [])], [[0]])
# the digit font (BitmapFont2 glyph sets 0-9, ResourceSetup): cells 12 px wide, 0-9 then + - * / w y
subprocess.run(['convert', '-size', '192x18', 'xc:none', '-fill', 'white', '-pointsize', '16', '-gravity', 'NorthWest']
               + [a for i, c in enumerate('0123456789+-*/wy') for a in ('-annotate', '+%d+0' % (i * 12 + 1), c)]
               + ['-define', 'png:exclude-chunks=date,time', B + '/sprite/digits.png'], check=True)

# sound: placeholder tones (wav, 22050 Hz mono), the stage's music (背景2: op 50 背景 starts it on
# the looping channel, EventLogger) and the hit (受3/受7/受8: Unit.takeHit, an attacker of voice 0);
# gameset switches sound on (声音开关) and registers them (op 50 mode 1: name, file, 1, volume, pitch, -, pan)
def tone(name, hz, seconds, amp):
    n = int(22050 * seconds)
    pcm = b''.join(struct.pack('<h', int(amp * 32767 * math.sin(2 * math.pi * hz * i / 22050))) for i in range(n))
    with wave.open(os.path.join(B, 'music', name), 'wb') as w:
        w.setnchannels(1), w.setsampwidth(2), w.setframerate(22050), w.writeframes(pcm)
os.makedirs(B + '/music', exist_ok=True)
tone('bg.wav', 330, 1.0, 0.3)
tone('hit.wav', 880, 0.15, 0.6)
sound = ['6,&声音开关,1', '50,背景2,/music/bg.wav,1,60,100,100,0'] + ['50,受%d,/music/hit.wav,1,100,100,100,0' % i for i in (3, 7, 8)]

script('smsset.ms', ['83,smsset'])
script('gameset.ms', ['186,0,/ttt1.ms,/ttt2.ms,300,JT,0,N,/main.png,/mainMenu.act,/main.ms,/b1.mid,/image,/sprite,'
                      '/map,/script,/music,/data,/game.ms,/system.ms,/b.ms,/0.ms,0,10,5,1,20,1,5,6',
                      '175,0,/unit.dat', '175,1,/hit.dat', '175,2,/skill.dat', '175,3,/item.dat', '175,6,/stage.dat', '175,8,/word.dat', '175,5,/mission.dat',
                      '175,4,/status.dat',
                      '175,9,/ach.dat', '6,toid,0'] + sound)  # op 175: Assets; the local toid is defined before any save is read
script('createMain.ms', ['151,0'])
# the scripts the "not enough" and level-cap branches load (toid names the target): GameWorld.goToLevel
# the system script of the settings, goToMiniGame gmToMsgGOTO.ms; both only print (op 83, debug mode)
script('system.ms', ['83,toid'])
script('gmToMsgGOTO.ms', ['83,toid'])
# the main menu panel, not blocking the keys; a strip still open is closed first (140), so over.ms,
# which ends a stage also while the strip is open, leaves one; and op 11 reached in a chain of
# commands in play (over.ms) runs main.ms's first line twice (loadPending still set): this close
script('main.ms', ['140,0,0,menu', panel('menu')])
# menu.ms, label 100, a branch (4 ... 5) for each cell. The menu pauses play (GameWorld.updateActors);
# 继续游戏 closes it (after a stage's end, &tmp2 1, it also runs the level script again: the next
# stage; &tmp2, GameWorld.tempValue2, is in no save, so a load or a cloud download keeps what it tells
# of the stage in play), 新游戏 plays slot 1 (a new game, b.ms, while slot 1 holds none; play autosaves
# the slot in play), 读取游戏 loads slot 0 (151), 保存游戏 saves it (31)
new_game = ['4,&MPT=0', '16,新的游戏开始了,40', '151,1', '5', '4,&MPT=9', '140,0,0,menu', '5', '4,&MPT=9,&tmp2=1,1', '11,/0.ms', '5']
load_save = ['4,&MPT=1', '151,0', '5', '4,&MPT=2', '31,0', '16,已保存,60', '5']
# the game server (command 188 ctrlNet, 138 the chat, the cloud save script values)
ranking = ['4,&MPT=3', '140,0,0,rank', '140,0,0,room', '188,7,0,0', panel('rank'), '5']  # in the place of a rank or room panel (the room's servers run on); the reply fills it
upload = ['4,&MPT=4', '31,0', '6,&tmp1,&上传存档', '5']  # the archive holds the slot saved in this run
download = ['4,&MPT=5', '6,&tmp1,&下载存档', '5']
chat = ['4,&MPT=6', '138', '5']
# the LAN room (command 188 ctrlNet 0-3)
host = ['4,&MPT=7', '188,0,0,,0,N,Y', '188,2,0,,0,N,Y', '140,0,0,room', '140,0,0,rank', panel('room'), '5']  # one room panel, no rank panel
join = ['4,&MPT=8', '188,3,3,link,0,Y,Y', '188,1,3,,0,N,Y', '5']
# a purchase (170 with a code of the pay list, 172 waits for its end), then its result (购买结果);
# off Android it ends unpaid (PayManager)
# (the if-skip of op 4 ends at the first end it meets, so the result tests are not nested: mode 1, all)
purchase = ['4,&MPT=14', '170,9', '172', '5', '4,&MPT=14,&购买结果=1,1', '16,购买成功,60', '5',
            '4,&MPT=14,&购买结果=0,1', '16,购买未完成,60', '5']
roles = ['4,&MPT=15', panel('role'), '5']  # the hero and item lists (below)
tasks = ['4,&MPT=16', panel('mhub'), '5']  # the panel 任务 (below)
script('menu.ms', ['85,100'] + new_game + load_save + ranking + upload + download + chat + host + join + roles + purchase + tasks + ['23'])
# the ranking (list cell kind 6 "ranking": GameSave.primarySlots, a row per player) and the host's
# room (list "wifipk": the players who joined, a card each), each a panel over the menu; a row's or
# card's back is rankrow.act; the last cell (关闭) closes the panel (label 100, &MPT = the cell), the room's also the room
png('rank.png', 620, 350, (40, 60, 90))  # panels show 330 of it, the arena's 350
png('rankrow.png', 600, 60, (60, 85, 120))
act('rankrow.act', ['rankrow.png'], [(0, 0, 600, 60, 0), (0, 0, 140, 220, 0)], [([(0, 0, 0)], []), ([(0, 0, 1)], [])], [[0], [1]])
for name, title, cfg, stop in [('rank', '排行榜', '50,1,600,62,ranking,0,0,rankrow,0,0', []),
                               ('room', '房间', '1,4,150,220,wifipk,0,1,rankrow,0,0', ['188,2,0,,0,N,N', '188,0,0,,0,N,N'])]:
    act(name + '.act', ['rank.png'], [(0, 0, 620, 330, 0)], [([(-310, -150, 0)], [(title, title, 12, -300, -145, 150, 30),
        ('list', cfg, 6, -300, -110, 600, 250), ('关闭', '关闭', 12, 190, -145, 100, 30)])], [[0]])
    script(name + '.ms', ['85,100', '4,&MPT=2', '140,0,0,' + name] + stop + ['5', '23'])
# the panel 任务 (menu cell 16: mhub, on rank.png): a button for each list below, each opening a panel
# of its own (in its place) with its title, the list cell (cell 1) and 关闭 (cell 2, back to 任务). A tap on an entry selects it
# (op 190 with cell 1: Panel.selectCell; &菜单项索引_1 is the entry) and runs the list's item op: 38 the
# task (accept, finish with item 171, claim), 39 the mission of that kind (claim a ready one), 68 the
# mini-game (a sweep: Config.handleStageAction); 刷新 (cell 3) rerolls the tasks (38,0,-1, takes item
# 172). The arena first asks the game server for its ladder (188,7 with rank type 4). Entries lie on
# listrow.act (actions: 0 rows 600x78, 1 cards 148x168, 2 cards 148x98, 3 rows 460x28, 4 cards 148x294, 5 rows
# 460x78 with the cell 领取: Panel.draw readies an unclaimed event only through a row's cells; 6 a task's row, 7 a
# mission's, 8 a wide mission's). A row's cell 'I<state 0>,<1>,<2>' (kind 0) draws the action of the state Panel.draw
# gives it (a mission's 1 ready, 2 claimed; a task's 2 done, to claim): 9 none, 10 and 12 the green ready mark, 11 and
# 13 the grey claimed one (13 covers 领取); the 成长 cards draw boxes 118 (ready) and 117 (claimed) themselves.
# 14-18: the cursor on the tapped entry (the list cell's 13th field), a cyan bar at the left of rows 78, 168, 98, 28
# (at the right: the achievements' text starts at the left edge), 294 high
png('listrow.png', 600, 300, (60, 85, 120))
png('listready.png', 100, 30, (50, 160, 70))
png('listdone.png', 100, 30, (120, 120, 130))
png('listcursor.png', 6, 316, (0, 220, 255))
png('cardready.png', 148, 98, (50, 160, 70), at=(108, 10, 30, 30))
png('carddone.png', 148, 98, (120, 120, 130), at=(108, 10, 30, 30))
rowboxes = [(0, 0, 600, 78, 0), (0, 0, 148, 168, 0), (0, 0, 148, 98, 0), (0, 0, 460, 28, 0), (0, 0, 148, 294, 0), (0, 0, 460, 78, 0),
            (0, 0, 0, 0, 0), (0, 0, 30, 30, 1), (0, 0, 30, 30, 2), (0, 0, 100, 30, 1), (0, 0, 100, 30, 2)] + [(0, 0, 6, h, 3) for h in (78, 168, 98, 28, 294)]
rowboxes += [(0, 0, 0, 0, 0)] * (117 - len(rowboxes)) + [(0, 0, 148, 98, 5), (0, 0, 148, 98, 4)]
mark = lambda x, y, cfg: ('mark', cfg, 0, x, y, 30, 30)
act('listrow.act', ['listrow.png', 'listready.png', 'listdone.png', 'listcursor.png', 'cardready.png', 'carddone.png'], rowboxes,
    [([(0, 0, 0)], []), ([(0, 0, 1)], [mark(108, 10, 'I9,10,11')])] + [([(0, 0, b)], []) for b in range(2, 5)]
    + [([(0, 0, 5)], [('ready', 'I9,12,9', 0, 340, 28, 100, 30), ('领取', '领取', 12, 340, 18, 100, 30), ('done', 'I9,9,13', 0, 340, 28, 100, 30)]),
       ([(0, 0, 5)], [mark(410, 24, 'I9,9,10')]), ([(0, 0, 5)], [mark(410, 24, 'I9,10,11')]), ([(0, 0, 0)], [mark(560, 24, 'I9,10,11')])]
    + [([(0, 0, 6)], []), ([(-15, -15, 7)], []), ([(-15, -15, 8)], []), ([(-50, -15, 9)], []), ([(-50, -15, 10)], [])]
    + [([(454 if i == 3 else 0, 0, 11 + i)], []) for i in range(5)], [[f] for f in range(19)])
png('lock.png', 24, 24, (200, 200, 210))  # the lock mark of the stage lists (Config.lockIcon: a task names the stage)
act('lock.act', ['lock.png'], [(0, 0, 24, 24, 0)], [([(0, 0, 0)], [])], [[0]])
# (panels take touches bottom first: one is open at a time)
lists = [('mtask', '每日任务', '3,1,460,80,missionday,0,6', '38,&菜单项索引_1,0'), ('mw7d', '七日', '1,4,150,170,w7d,0,1', '39,0,&菜单项索引_1'),
         ('mwxd', '成长', '1,3,150,100,wxd,0,2', '39,1,&菜单项索引_1'), ('mwlv', '等级', '3,1,460,80,wlv,0,7', '39,2,&菜单项索引_1'),
         ('mwol', '在线', '3,1,600,80,wol,0,8', '39,3,&菜单项索引_1'), ('mwact', '活跃', '3,1,460,80,wact,0,7', '39,4,&菜单项索引_1'),
         ('mwacts', '强化', '8,1,460,30,wacts,0,3', '39,7,&菜单项索引_1'), ('mser', '活动', '3,1,460,80,ser,0,5', '39,6,&菜单项索引_1'),
         ('mgame', '小游戏', '7,1,600,80,mgame,0,0', '68,60,&菜单项索引_1,0,2'), ('mach', '成就', '8,1,460,30,ach,0,3', ''),
         ('marena', '竞技场', '17,3,150,320,arena,0,4', '')]
# where each list cell lies (x, y, w, h, its item offset Y: the clip's margin for labels above the top row), clear of
# the controls drawn over the panels (the stick left of screen x 190 below y 315, the button right of x 655 below 355):
# rows 460 wide and three cards between them, the 600 wide rows above them (the mini-games scroll); the arena's
# card (Hero.drawDetailCard) draws the name centred on its top edge and the power at 276-294: its list cell
# sits lower and stands taller (on a taller panel), its item offset 16 widens the clip above and below; three
# cards a row, as the hero cards (the grid scrolls up and down only: Panel.scrollAxis stays 0), rows 320 apart
# (the name clear of the power above). The two ladders (排行榜, 竞技场) have a place for each entry the game
# server sends (up to 50: rows 50 and 17)
place = {'mw7d': (-202, -110, 450, 250, 0), 'mwxd': (-202, -110, 450, 250, 0), 'mwol': (-300, -110, 600, 160, 0),
         'mgame': (-300, -104, 600, 172, 6), 'marena': (-202, -100, 450, 296, 16)}
hub = ['85,100']
for i, (name, title, cfg, op) in enumerate(lists):
    extra = [('刷新', '刷新', 12, 60, -145, 100, 30)] if name == 'mtask' else []
    x, y, w, h, pad = place.get(name, (-207, -110, 460, 250, 0))
    cursor = {1: 15, 2: 16, 3: 17, 4: 18}.get(int(cfg.split(',')[6]), 14)
    act(name + '.act', ['rank.png'], [(0, 0, 620, 364 if name == 'marena' else 330, 0)], [([(-310, -150, 0)], [(title, title, 12, -300, -145, 150, 30),
        ('list', cfg + ',listrow,0,%d,0,-,%d' % (pad, cursor), 6, x, y, w, h), ('关闭', '关闭', 12, 190, -145, 100, 30)] + extra)], [[0]])
    script(name + '.ms', ['85,100', '4,&MPT=1', pick % name] + [op] * (op != '') + ['5', '4,&MPT=2', '140,0,0,' + name, panel('mhub'), '5']
           + ['4,&MPT=3', '38,0,-1', '5'] * (extra != []) + ['23'])
    hub += ['4,&MPT=%d' % (i + 1), '140,0,0,mhub'] + ['188,7,0,4'] * (name == 'marena') + [panel(name), '5']
act('mhub.act', ['rank.png'], [(0, 0, 620, 330, 0)], [([(-310, -150, 0)], [('任务', '任务', 12, -300, -145, 150, 30)]
    + [(t, t, 12, -300 + 150 * (i % 4), -90 + 55 * (i // 4), 140, 40) for i, (_, t, _, _) in enumerate(lists)]
    + [('关闭', '关闭', 12, 190, -145, 100, 30)])], [[0]])
script('mhub.ms', hub + ['4,&MPT=%d' % (len(lists) + 1), '140,0,0,mhub', '5', '23'])
level = ['2,/level1.map,0,0', '87,1', '6,&rox,240', '6,&roy,300', '6,&手柄,1', '10', '2,/level1.map,0,0',
         '4,&进度L<2', '168,0,0,0,0,0,0,&进度W,&进度L', '5', '4,&进度L>1', '168,0,0,0,0,0,0,0,1', '5', '6,&tmp2,0', '11,/main.ms']
# 87 names the scene (startStage reads it), 10 starts the stage (it clears the stage's wave entries,
# so the map loads again after it), 6 sets the hero's place (variables rox, roy) and shows the controls (手柄), 168 enters stage
# group 进度W index 进度L (args 7, 8: the first stage not yet won, Config.getSlotRow/getSlotCol; the
# last stage again once both are won), &tmp2 0 (this stage has not ended: 继续游戏 only closes the
# menu), 11 runs main.ms (the menu; panels show in the play state only)
# after the second op 2 (startGame stops the music and forgets the scene's name): the name again and
# the scene's music (op 50 背景: 背景2 for a scene not named 10), which plays on through the stage
level.insert(level.index('2,/level1.map,0,0', 1) + 1, '87,1')
level.insert(level.index('87,1', 2) + 1, '50,背景,0,0')
script('b.ms', level)  # a new game
script('0.ms', level)  # after a save is loaded

# the end of a stage (Stage.openOverScreen, won or lost): won when no enemy is left; then &tmp2 1 (the
# level script clears it) lets 继续游戏 go on to the next stage, and the menu opens again
# a win claims the stage's reward (script key 通关奖励 = exit type 2: Stage.completeStage gives the
# stage table's reward text, scaled by the stars kept)
script('over.ms', ['4,&敌人数量=0', '16,胜利!关卡完成,300', '6,&通关奖励,2', '5', '4,&敌人数量>0', '16,失败!,300', '5', '6,&tmp2,1', '11,/main.ms'])
# the heroes' unit script: J (GameController.triggerAction) runs label 15, an attack (op 105: sprite
# action 15, hit 0 of hit.dat)
# K (event 16, a guard) and L (event 17, with the rage) play the sprite's actions 16 and 17 the same
# way (op 23 ends each label); M has no label: it requests action 18 itself
put('data/hero.ms', struct.pack('>i', 1) + utf('85,15|105,15,0,0|23|85,16|105,16,0,0|23|85,17|105,17,0,0|23|'))
# the enemies' unit script: the AI (GameWorld.runAi, every ~340 ticks while the script is idle) runs
# label 8: four times a path to beside the nearest hero (op 102: x offset 40, the side it comes
# from), a wait (76) while it walks there, an attack (105: action 15, hit 1 of hit.dat), a rest
put('data/enemy.ms', struct.pack('>i', 1) + utf('85,8|77,3|102,40,0|76,45|105,15,0,1|76,40|78|'))

# level1.map: background list, rows 1, columns 2 of 800x480, 3 empty layers, no hotspots, enemies
# 11-13 as wave 0 of the stage (Stage.addEntryFromString: N<id>+amount+wave)
m = sh(0, 0) + utf('') + sh(1, 2, 800, 480, 0) + (sh(0, 0) + b'\0\0') * 3 + sh(0) + sh(3)
m += b''.join(sh(x, y) + utf(u) for x, y, u in [(420, 300, 'N11+1+0'), (520, 300, 'N12+1+0'), (620, 300, 'N13+1+0')])
put('map/level1.map', m)

# unit table: 18 ints (id, type, level, hp, mana, atk, def, speed x10, crit, guard, spirit, tier,
# subTier, heroFlag, -, voice, follow, class); name, sprite, script, spec
units = [[i, 0, 1, 300, 50, 20, 5, 40] + [5] * 3 + [0, 0] + ([0, 0] if i < 2 else [2, 20 + 10 * i]) + [0] * 3 for i in range(11)]
# the roster (Chapter.initDefaults): heroes 0 and 1 are free, the others locked (column 13 kind 2: unlocked
# for column 14 diamonds, Chapter.handleAction); each fills the four skill slots (3h..3h+2, whose list row
# draws the hero Chapter skillId / 3, and 33; slots 4-7 stay free) and wears items 1 and 2 (Unit.loadHeroSpec)
units += [[i, 1, 1, 100, 0, 8, 2, 20] + [0] * 10 for i in range(11, 13)] + [[13, 1, 2, 200, 0, 12, 4, 15] + [0] * 10]
table('unit.dat', [2] * 18, units, [['英雄%d' % i, 'hero', 'hero', '%d+%d+%d+33,1+2' % (3 * i, 3 * i + 1, 3 * i + 2)] for i in range(11)]
      + [['敌人%d' % i, 'enemy', 'enemy', '-'] for i in range(11, 13)] + [['大敌人', 'enemy2', 'enemy', '-']])
table('skill.dat', [2] * 20, [[i, 0, 0, 0, 10, 0, 10, 0, 0, 1, 60, 30, 0, 0, 0, -1 if i > 33 else 0, 0, 0, 0, 0] for i in range(37)],
      [['技能%d' % i, '-', '-'] for i in range(37)])  # 0-33 the heroes', 34-36 the mercenaries' (ready items; column 15 -1: no status effect to name)
# hit table (UnitData): 19 ints (-, hitType, kind, knockdown, facing, hitStop, hitStun, knockback,
# launch, launchFrames, downTime, recovery, reaction, follow, grabs, rarity, icon, damage, the ticks
# before the same attacker can hit again); name, text. Hit 0 the heroes', 1 the enemies'
table('hit.dat', [2] * 19, [[0, 0, 0, 100, 0, 3, 10, 3, 0, 0, 0, 10, 0, 0, 0, 0, 0, 10, 20],
                            [1, 0, 0, 0, 0, 3, 8, 2, 0, 0, 0, 10, 2, 5, 0, 0, 0, 10, 20]], [['打击', '-'], ['爪击', '-']])
# (hit 1 knocks the hero down: reaction state 2, the stun, then at once (knockdown after 0) state 5,
# the fall, then down (6); he gets up (28, status 12 for 80 ticks) or, at 0 hp, dies (29) and lies)
# stage table (Config): 34 ints (3-8: enemy defense, attack, hp, elite defense, attack, hp; 14 the
# time limit in seconds, 15/16 the time left for two/three stars; 33 mode -1)
stages = [[i, 0, i] + v + [0] * 5 + [90, 30, 60] + [0] * 16 + [-1] for i, v in enumerate([[2, 16, 60, 2, 20, 150], [4, 18, 90, 4, 24, 220]])]
stage_texts = [['第一关', 'M100,E60', '-'], ['第二关', 'M150,E90', '-']]  # name, reward (M money, E experience), hint
# ids 2-502 unused (type 99: in no list); 503-509 the mini-games (29 type 2: Config.typeTwoList, the list
# mgame; group 60, slots 0-6: 68,60,slot finds them) that tasks of type 0 and 5 name (Task.reset); the
# last needs level 10 (20 keyNeeded)
stages += [[i, -2, 0] + [0] * 26 + [99] + [0] * 3 + [-1] for i in range(2, 503)]
stages += [[503 + s, 60, s, 2, 16, 60, 2, 20, 150] + [0] * 5 + [90, 30, 60] + [0] * 3 + [10 if s == 6 else 0] + [0] * 8 + [2, 0, 0, 0, -1] for s in range(7)]
table('stage.dat', [2] * 34, stages, stage_texts + [['-', '-', '-']] * 501 + [['小游戏%d' % (s + 1), 'M%d,E20' % (50 + 10 * s), '-'] for s in range(7)])
# mission table (Mission): 8 ints (id, type, targets A-D, extras A, B); title, reward, action. The
# ids 0-7 the eight upgrades (Stage.completeStage marks 0-3, a claimed task 4, items 5 and 7, skills 6),
# then the other kinds, each in its list: 0 daily (w7d, day n readies the n-th), 1 growth (wxd), 2 level
# (wlv, targetA the level), 3 online time (wol, targetB seconds), 4 activity (wact, targetD: the upgrades'
# sum), 6 events (ser)
missions = [(7, 0, 0, 10, '强化%d' % i, 'M50') for i in range(8)] + [(0, 0, 0, 0, '第%d天' % d, 'M%d' % (100 * d)) for d in (1, 2, 3)]
missions += [(1, 0, 0, 0, '成长%d' % d, 'E%d' % (50 * d)) for d in (1, 2)] + [(2, lv, 0, 0, '%d级' % lv, 'M%d' % (60 + 60 * lv)) for lv in (0, 5)]
missions += [(3, 0, t, 0, '在线%d分钟' % (t // 60), 'M%d' % t) for t in (60, 600)] + [(4, 0, 0, a, '活跃%d' % a, 'E%d' % (a * 5)) for a in (10, 40)]
missions += [(6, 0, 0, 0, '活动%d' % d, 'M%d' % (80 * d)) for d in (1, 2)]
table('mission.dat', [2] * 8, [[i, k, a, b, 0, d, 0, 0] for i, (k, a, b, d, _, _) in enumerate(missions)], [[t, r, '-'] for (_, _, _, _, t, r) in missions])
table('ach.dat', [2] * 2, [[i, p] for i, p in enumerate((1, 10, 3))], [['赢得1关', '初战'], ['击败10个敌人', '猎手'], ['强化3次', '工匠']])  # achievements: id, progress; text, title
# status table (Equipment, op 175 kind 4), a row per status id: 26 ints (id, kind, value (the
# duration in ticks), six amounts, animation, loop start, loop animation, anchor, alpha, interval,
# freezes, blocks actions, blocks skills, tint alpha, red, green, blue, blocks walking, defense,
# heal, rank); element, name. The rows the code adds: 7 (kind 7 unstoppable: a dodge or guard from
# a hit, an elite getting up), 12 (kind 12 not hittable, half seen: the hero getting up) and 20 (L's
# rage, kind 20: heals value% of max hp once, 5 + 1 = 6% as enterRage sets it, and tints the hero
# while it lasts); the others have no effect (kind 0)
status = [[i, 0, 60] + [0] * 10 + [100, 30] + [0] * 11 for i in range(21)]
status[7][1:3], status[12][1:3], status[12][13], status[20][1:3] = [7, 300], [12, 80], 50, [20, 120]
status[20][18:22] = [255, 255, 255, 110]  # a yellow tint: the blue hero shows green
table('status.dat', [2] * 26, status, [['-', {7: '霸体', 12: '无敌', 20: '狂暴'}.get(i, '状态%d' % i)] for i in range(21)])
table('word.dat', [], [[]] * 3, [['GM'], ['管理员'], ['客服']])  # keywords nicknames and chat may not hold (WordFilter)

# item table (GameItem.readFields): 30 ints (1 category, 2 subType, 8 unlock level, 12-18 stats: hp, -, attack,
# -, -, -, defence, 21 price in diamonds, 24 tag (the bag item a mercenary needs), 25 icon (a box of the UI
# sheet), 29 the ready item's skill); name, description; after '^' the column labels (buildStatLine, describeStats)
def item(cat=0, sub=0, unlock=0, stats=(0,) * 7, price=0, tag=0, icon=5, skill=0):
    return [0, cat, sub] + [0] * 5 + [unlock, 0, 0, 0] + list(stats) + [0, 0, price, 99, 0, tag, icon, 0, 0, 0, skill]
items = {0: (item(), '木剑', '一把木剑'),  # 1-2 category 1, the heroes' worn items (rolearm: 强化 for money)
         1: (item(1, 2, stats=(0, 0, 12, 0, 0, 0, 0), icon=10), '铁剑', '-'), 2: (item(1, 3, stats=(60, 0, 0, 0, 0, 0, 5), icon=11), '皮甲', '-')}
for k in range(4):  # category 3 the mercenaries (rolebb: 强化 activates one with a 佣兵卡 169 of the bag, then
    # levels it with mercenary experience); once active each is a ready item (ybsk) with skill 34 + k % 3
    items[20 + k] = (item(3, 0, stats=(40, 0, 8, 0, 0, 0, 0), tag=169, icon=20 + k, skill=34 + k % 3), '佣兵%d' % k, '-')
for k in range(3):  # category 5 subType 17 the artifacts (god: 激活, then 强化 for 神器碎片 176)
    items[30 + k] = (item(5, 17, stats=(0, 0, 0, 0, 10 + k, 0, 0), icon=30 + k), '神器%d' % k, '-')
for k in range(5):  # 159-163 skill books, 164-168 mercenary experience (category 4, subType 18/19: 使用 in the bag)
    items[159 + k] = (item(4, 18, price=10, icon=40 + k), '技能书%d' % (k + 1), '-')
    items[164 + k] = (item(4, 19, price=10, icon=50 + k), '佣兵经验丹%d' % (k + 1), '-')
items[169] = (item(price=20, icon=60), '佣兵卡', '-')
items[171], items[172] = (item(icon=61), '任务道具甲', '-'), (item(icon=62), '任务道具乙', '-')  # the tasks' items
items[176] = (item(price=2, icon=63), '神器碎片', '-')
rows = [items.get(i, (item(), '道具%d' % i, '-')) for i in range(177)]
labels = ['-'] * 13 + ['生命+', '-', '攻击+', '-', '-', '-', '防御+'] + ['-'] * 10
table('item.dat', [2] * 30, [r[0] for r in rows], [list(r[1:]) for r in rows[:-1]] + [[rows[-1][1], rows[-1][2] + ';^' + ';'.join(labels)]])

# the hero and item lists: menu cell 15 (角色) opens the panel role (a button per list, 领取奖励: diamonds,
# money, experience and skill points through op 167 -3, shown in the reward menu, Panel2 type 3; 关闭); each
# button closes it and opens a list panel: a title, the list cell (kind 6), 关闭 (back to role) and the list's
# action buttons. A released row runs label 100 with &MPT = 1; op 190 then marks the touched row
# (Panel.selectCell), which &菜单项索引_1 reads; an action button runs its item op on that row. Rows and cards are drawn on the sprites below,
# whose numbered boxes are the marks Panel.draw puts on them (283/253 locked, 540 in the team, 148 the hero
# chosen, 1377 the power, 683/305/306/707 the mercenaries' labels)
png('listcell.png', 8, 8, (70, 95, 135))
png('listlock.png', 8, 8, (150, 40, 40))
png('listmark.png', 8, 8, (60, 200, 90))
png('listpow.png', 8, 8, (240, 190, 40))
def cellsprite(name, w, h):
    marks = {283: (36, 36, 1), 253: (36, 36, 1), 707: (36, 36, 1), 540: (30, 20, 2), 148: (w, 6, 2), 306: (16, 16, 2),
             305: (16, 16, 3), 1377: (28, 22, 3), 683: (60, 14, 1), 299: (80, 80, 0)}
    boxes = [(0, 0, w - 4, h - 4, 0)] + [(0, 0, *marks[b]) if b in marks else (0, 0, 0, 0, 0) for b in range(1, 1400)]
    act(name + '.act', ['listcell.png', 'listlock.png', 'listmark.png', 'listpow.png', 'listcursor.png'], boxes + [(0, 0, 6, h - 4, 4)],
        [([(2, 2, 0)], []), ([(2, 2, 1400)], [])], [[0], [1]])  # action 1: the cursor on the tapped entry (cyan, as on listrow.act)
for name, w, h in [('rrow', 460, 80), ('rcard', 150, 80), ('rtall', 150, 320), ('ritem', 75, 100), ('rshop', 150, 130),
                   ('rgod', 450, 100), ('rbook', 150, 150)]:
    cellsprite(name, w, h)
role_lists = [  # panel, title, list cell config (rows, columns, cell size, list, -, frames, row sprite, item offsets), buttons
    ('lhero', '英雄', '4,3,150,80,rolelist,0,0,rcard,0,0', [('出战', '43,0,&菜单项索引_1,N,N'), ('解锁', '43,1,&菜单项索引_1,N,N'), ('选择', '43,2,&菜单项索引_1,N,N')]),
    ('lhero2', '英雄属性', '4,3,150,320,rolelist2,0,0,rtall,0,0', [('解锁', '43,1,&菜单项索引_1,N,N'), ('选择', '43,2,&菜单项索引_1,N,N')]),
    ('lskill', '技能', '4,1,460,80,rolesk,0,0,rrow,0,0', [('升级', '149,加点,&菜单项索引_1,0,0')]),
    ('lbag', '背包', '3,6,75,100,arm,0,0,ritem,0,0', [('使用', '148,使用,&菜单项索引_1,arm')]),
    ('lshop', '商店', '2,3,150,130,buy,0,0,rshop,0,0', [('购买', '148,购买,&菜单项索引_1,buy')]),
    ('larm', '装备', '4,1,460,80,rolearm,0,0,rrow,0,0', [('强化', '148,强化,&菜单项索引_1,rolearm')]),
    ('lmerc', '佣兵', '3,6,75,100,rolebb,0,0,ritem,0,8', [('强化', '148,强化,&菜单项索引_1,rolebb')]),
    ('lgod', '神器', '3,1,450,100,god,0,0,rgod,0,8', [('激活', '148,激活,&菜单项索引_1,god'), ('强化', '148,强化,&菜单项索引_1,god')]),
    ('lbook', '技能书', '2,3,150,150,ybsk,0,0,rbook,0,8', [('强化技能', '148,强化技能,&菜单项索引_1,ybsk')]),
    ('lready', '出战技能', '2,3,150,150,rolebbsk,0,0,rbook,0,8', [('强化技能', '148,强化技能,&菜单项索引_1,rolebbsk')])]
png('list.png', 640, 360, (40, 60, 90))
for name, title, cfg, buttons in role_lists:  # below the menu strip (every open panel takes touches, the strip first);
    # the list cell between the stick and the button (as the task lists), lowered by its item offset Y
    cell, pad = int(cfg.split(',')[2]), int(cfg.split(',')[9])
    w = 460 // cell * cell
    act(name + '.act', ['list.png'], [(0, 0, 640, 360, 0)], [([(-320, -120, 0)], [(title, title, 12, -310, -115, 110, 30),
        ('list', cfg + ',0,-,1', 6, 23 - w // 2, pad - 80, w, 320 - pad), ('关闭', '关闭', 12, 200, -115, 100, 30)]
        + [(b, b, 12, -180 + 125 * i, -117, 115, 34) for i, (b, op) in enumerate(buttons)])], [[0]])
    script(name + '.ms', ['85,100', '4,&MPT=1', pick % name, '5', '4,&MPT=2', panel('role'), '140,0,0,' + name, '5']
           + sum((['4,&MPT=%d' % (3 + i), op, '5'] for i, (b, op) in enumerate(buttons)), []) + ['23'])
# the panel role: a button per list; 背包 shows every category (道具过滤器 -1), 商店 fills the shop list (op 14,
# mode 0: GameWorld.messageList) with items of the table
# the ready items are collected when list ybsk resolves (the list cell builds once): 148 on no row resolves it again
opens = {'lbag': ['6,&道具过滤器,-1'], 'lshop': ['14,159+164+169+176+171+172,0,,,0,0,0,0'], 'lbook': ['148,-,-1,ybsk'], 'lready': ['148,-,-1,ybsk']}
buttons = [(t, n) for n, t, c, b in role_lists] + [('领取奖励', None)]
act('role.act', ['rank.png'], [(0, 0, 620, 330, 0)], [([(-310, -150, 0)], [('角色', '角色', 12, -300, -145, 150, 30),
    ('关闭', '关闭', 12, 190, -145, 100, 30)] + [(t, t, 12, -290 + 150 * (i % 4), -95 + 60 * (i // 4), 130, 40) for i, (t, n) in enumerate(buttons)])], [[0]])
script('role.ms', ['85,100', '4,&MPT=1', '140,0,0,role', '5']
       + sum((['4,&MPT=%d' % (2 + i)] + opens.get(n, []) + [panel(n), '140,0,0,role', '5'] for i, (t, n) in enumerate(buttons[:-1])), [])
       + ['4,&MPT=%d' % (1 + len(buttons)), '167,Z200-M2000-E300-P50,-3', '5', '23'])

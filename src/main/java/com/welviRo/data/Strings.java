/*
 * Holds every player-facing text as public static arrays that other classes index by position, so
 * the order of entries is part of the contract: inserting or reordering shifts what each index
 * shows. Several tables line up with tables elsewhere. words has six tiers of nine grades,
 * matching the 54 item icons and the item id tier * 9 + grade. skillBonusNames and
 * itemDescriptions have one row per weapon, and levelTexts has one row per quest giver 0-3.
 */
package com.welviRo.data;

/**
 * Texts shown to the player.
 */
public class Strings
{
   // popup messages of the in-game menu and the rooms
   public static String[] messages = { "已放入背包", "背包已满", "装备成功", "出售获得", "金币不足", "强化成功", "强化失败",
         "保底强化成功", "金币", "，装备损坏了", "，等级降为+", "", "没有这类装备", "技能已满级", "没有技能点", "前置技能等级不足",
         "技能提升", "武器栏不能为空", "没有属性点", "已强化到最高级", "等级不足，无法装备", "这类装备都需要更高等级", "达成成就！",
         "怪物清除完毕" };
   // [0] hand slot, [1] bag cell
   public static String[][] popupOptions = { { "放入背包" }, { "装备", "出售", "强化", "保底强化" } };
   // [weapon tiers, armour, ring, amulet]: attribute rows 1..n of StageData.stageConfigs
   public static String[][] attributeNames = { { "攻击+", "敏捷+", "精神+", "体力+", "力量+", "暴击+" },
         { "防御+", "格挡+", "生命+" }, { "体力+", "力量+" }, { "敏捷+", "精神+" } };
   // [weapon][skill 0-3]
   public static String[][] skillBonusNames = { { "突刺", "回旋斩", "裂地斩", "剑气" }, { "直刺", "横扫", "连突", "龙枪" },
         { "速射", "穿透", "连射", "箭雨" } };
   // line break, plus sign, level requirement
   public static String[] separators = { "\n", "+", "需要等级" };
   /**
    * Row 0 is the upgrade label per item kind, in the same weapon, armour, ring, amulet order as
    * attributeNames, and row 1 is the suffix at the same index. Only the weapon entry has the %
    * suffix. Both rows need four entries.
    */
   public static String[][] levelBonusLabels = { { "强化攻击+", "强化防御+", "强化属性+", "强化属性+" }, { "%", "", "", "" } };
   // item names [tier][grade]
   public static String[][] words = {
         { "木剑", "铁剑", "钢剑", "银剑", "金剑", "秘银剑", "龙鳞剑", "圣剑", "神剑" },
         { "木枪", "铁枪", "钢枪", "银枪", "金枪", "秘银枪", "龙鳞枪", "圣枪", "神枪" },
         { "木弓", "铁弓", "钢弓", "银弓", "金弓", "秘银弓", "龙鳞弓", "圣弓", "神弓" },
         { "木甲", "铁甲", "钢甲", "银甲", "金甲", "秘银甲", "龙鳞甲", "圣甲", "神甲" },
         { "木戒指", "铁戒指", "钢戒指", "银戒指", "金戒指", "秘银戒指", "龙鳞戒指", "圣戒指", "神戒指" },
         { "木护符", "铁护符", "钢护符", "银护符", "金护符", "秘银护符", "龙鳞护符", "圣护符", "神护符" } };
   /**
    * Four stat descriptions in the order strength, constitution, agility, spirit; the stat cells
    * of Layouts2.tierBonus follow the same order, as the passive skill descriptions in
    * itemDescriptions confirm.
    */
   public static String[] slotDescriptions = { "力量：提高攻击力", "体质：提高生命上限", "敏捷：提高暴击率", "精神：提高体力上限" };
   // [weapon][skill 0-6]
   public static String[][] itemDescriptions = {
         { "突刺：向前刺出一剑", "回旋斩：挥剑横扫四周", "裂地斩：重击地面", "剑气：放出剑气", "剑术精通：提高力量", "坚韧：提高体质",
               "活力：提高敏捷和精神" },
         { "直刺：用枪直刺", "横扫：大范围横扫", "连突：连续突刺", "龙枪：全力一击", "枪术精通：提高力量", "坚韧：提高体质",
               "活力：提高敏捷和精神" },
         { "速射：快速射出一箭", "穿透：射出穿透箭", "连射：连续射击", "箭雨：召唤漫天箭雨", "弓术精通：提高力量", "坚韧：提高体质",
               "活力：提高敏捷和精神" } };
   /**
    * The buttons of the skill confirmation: learn at index 0, cancel at index 1.
    */
   public static String[] confirmOptions = { "学习", "取消" };
   // achievements
   public static String[] listNames = { "初试剑术", "初试枪术", "初试弓术", "通过第1关", "通过第2关", "通过第3关", "通过第4关",
         "通过第5关", "通过第6关", "打败魔王", "强化到+3", "强化到+7", "强化到+10", "强化到+11", "强化到+12", "强化到+13",
         "强化到+15", "剑技大成", "枪技大成", "弓技大成", "击败100只小怪", "击败30名射手", "击败30只石怪", "击败30名盗贼",
         "击败30只狼", "击败100只魔兵", "击败2个首领", "击败10个首领", "击败30个首领", "武艺全能", "传说勇者", "收藏家", "坚持不懈" };
   // brackets, then not reached / reached
   public static String[] listStatus = { "[", "]", "未达成", "已达成" };
   /**
    * Quest rows: request, accepted, done, reward, and the index of the character who gives it.
    */
   private static final String DONE = "你回来了！谢谢你的帮助。", REWARD = "获得委托奖励。";
   /**
    * Eighteen quests of five columns each. The giver index is stored as text, so it must be parsed
    * before use and must stay within the four rows of levelTexts. Most rows share the DONE and
    * REWARD constants, so editing one of those changes every quest that uses it.
    */
   public static String[][] levelInfo = {
         { "草原上的史莱姆在捣乱，请去第1关看看。", "接受委托：通过第1关。", DONE, REWARD, "0" },
         { "有人在草原丢了东西，请去第1关看看。", "接受委托：通过第1关。", DONE, REWARD, "1" },
         { "草原的怪物挡住了商路，请去第1关看看。", "接受委托：通过第1关。", DONE, REWARD, "2" },
         { "把一把武器强化到+7再来找我。", "接受委托：把武器强化到+7。", "好武器！这是给你的报酬。", REWARD, "3" },
         { "山谷里传来怪叫，请去第2关看看。", "接受委托：通过第2关。", DONE, REWARD, "0" },
         { "山谷的首领很凶，请去第2关看看。", "接受委托：通过第2关。", DONE, REWARD, "1" },
         { "山谷的桥被占了，请去第2关看看。", "接受委托：通过第2关。", DONE, REWARD, "2" },
         { "山谷的矿工需要帮助，请去第2关看看。", "接受委托：通过第2关。", DONE, REWARD, "3" },
         { "森林里出现了盗贼，请去第3关看看。", "接受委托：通过第3关。", DONE, REWARD, "0" },
         { "森林深处有宝物，请去第3关看看。", "接受委托：通过第3关。", DONE, REWARD, "1" },
         { "沼泽的毒雾变浓了，请去第4关看看。", "接受委托：通过第4关。", DONE, REWARD, "2" },
         { "沼泽里有人失踪，请去第4关看看。", "接受委托：通过第4关。", DONE, REWARD, "3" },
         { "沼泽的巨怪醒了，请去第4关看看。", "接受委托：通过第4关。", DONE, REWARD, "0" },
         { "沙漠的射手在伏击商队，请去第5关看看。", "接受委托：通过第5关。", DONE, REWARD, "1" },
         { "沙漠的遗迹有异动，请去第5关看看。", "接受委托：通过第5关。", DONE, REWARD, "2" },
         { "火山的魔物在聚集，请去第6关看看。", "接受委托：通过第6关。", DONE, REWARD, "3" },
         { "火山口的首领很强，请去第6关看看。", "接受委托：通过第6关。", DONE, REWARD, "0" },
         { "魔王城的大门打开了，请去第7关看看。", "接受委托：通过第7关。", DONE, REWARD, "1" } };
   // small talk of characters 0-3
   public static String[][] levelTexts = { { "今天天气真好。", "小心城外的怪物。" }, { "要买点什么吗？", "好装备要多强化。" },
         { "听说魔王城在最远的地方。", "技能可以在菜单里学习。" }, { "累了就喝药水吧。", "多去冒险才能变强。" } };
   // hint panel when the town blocks the way, by quest step
   public static String[] resultTexts = { "先和村里的人谈谈吧。", "接了委托就出发吧。", "委托完成了，去领奖励吧。", "去领取奖励吧。" };
   // tutorial texts (3-7)
   public static String[] labels = { "", "", "", "用左下的摇杆移动，右下的按钮攻击。", "连续点击攻击按钮可以打出连击。", "学会技能后，点击下方的技能栏释放。",
         "打倒所有怪物后，走到门前攻击就能进入下一个房间。", "点击上方的菜单按钮可以整理背包和学习技能。" };
   /**
    * Only index 2 holds a message; the first two entries keep its position.
    */
   public static String[] hints = { "", "", "点击闪烁的关卡开始冒险。" };
   // no stamina, level up (before and after the level), pickup
   public static String[] heroTips = { "体力不足", "升到", "级！", "获得" };
   /**
    * Index 1 repeats the words of messages[1] as a separate entry, so editing one leaves the other
    * unchanged.
    */
   public static String[] bagTips = { "", "背包已满" };
   /**
    * Only index 4 has a prefix, so the array needs at least five entries for any index up to 4.
    */
   public static String[] DAMAGE_PREFIXES = { "", "", "", "", "暴击" };
   // the text page of the main menu (its second button)
   public static String about = "横版动作角色扮演游戏。\n选一个存档，从村庄出发，接受委托，穿过八个关卡，打倒怪物，收集和强化装备，学习技能，最终打败魔王。";
   // ending
   public static String title = "魔王被打败了，大陆重归和平。感谢你的冒险！";
}

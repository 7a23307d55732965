/**
 * Stores the game's narrative text as static string arrays, each element one line of dialogue,
 * narration or task prompt, and gathers them into three 35-entry tables indexed by the same stage
 * number. For stage i, taskTextTable[i] gives the task text, while dialogueLines[i] and
 * dialogueSequence[i] give further line groups. A stage with nothing to show in a table gets a
 * zero-length array rather than null. Character lines begin with a name, a full-width colon and a
 * caret, while narration lines begin with spaces.
 */
public class StoryText {
    /**
     * Stage 0's task text; its last element repeats the prompt used alone in taskInfoPoint1
     * through taskInfoPoint9, so the opening stage ends on the same task as the next nine.
     */
    static String[] openingDialogue = { // 剧情开启
            "沃瑞尔：^    这个村子已经……，和特戒一样，他们走的时候一定会带走这里的所有！！",//0
            "麦琪卡：^    不知道他们逃去什么地方了，编号006已经留下了信息在地下93米……",//1
            "沃瑞尔：^    恩，洞在那里，我们走……",//2
            "任务：获取信息点"};

    /**
     * A trailing comma in a Java array initializer adds no element, so this array has two lines,
     * not three.
     */
    static String[] openingDialogueEnd = {
            "沃瑞尔：^    就是这个吧。",
            "麦琪卡：^    恩，我们赶紧上去吧，氧气快用完了，赶紧！！",
    };

    static String[] mineDialogue = {
            "    他们的目的好象是一种矿石，不过这种矿石我们没有发现过。他们叫我们所有人明天去广场集合，看来我的使命只能中断了，祝好运……",
    };

    /**
     * Stages 1 to 9 each get their own one-line array with identical text; each initializer builds
     * a new array, so editing one stage's prompt leaves the other eight unchanged.
     */
    static String[] taskInfoPoint1 = {
            "任务：获取信息点",
    };

    static String[] taskInfoPoint2 = {
            "任务：获取信息点",
    };

    static String[] taskInfoPoint3 = {
            "任务：获取信息点",
    };

    static String[] taskInfoPoint4 = {
            "任务：获取信息点",
    };

    static String[] taskInfoPoint5 = {
            "任务：获取信息点",
    };

    static String[] taskInfoPoint6 = {
            "任务：获取信息点",
    };

    static String[] taskInfoPoint7 = {
            "任务：获取信息点",
    };

    static String[] taskInfoPoint8 = {
            "任务：获取信息点",
    };

    static String[] taskInfoPoint9 = {
            "任务：获取信息点",
    };

    static String[] rumorDialogue = {
            "    昨天探听到，他们需要一种矿石，这种矿石是一种在地下也能发出光泽的石头。"
    };

    static String[] mineManagerDialogue = {
            "    今天自然资源部部长 狄非卡司来到矿厂了，带了很多守卫。但是一会又匆匆走了。"
    };

    static String[] eveningLightDialogue = {
            "    今天早上听他们说，昨晚东边的村子有奇怪的光出现，可惜，我昨晚在地下。今天集合不知道什么事情。"
    };

    static String[] nightLightReport = {
            "    昨晚，我看到了东南的村子里有奇怪的光，天被照得好亮，持续了很长时间，一会矿主叫我们明天集合。"
    };

    static String[] eastVillageOutburst = {
            "    昨晚，东南的村子里发出奇怪的光，我偷偷溜出去准备去看看，结果被矿主看到了，看来有事要发生了。"
    };

    static String[] lightWitnessDialogue = {
            "    昨晚的光，所有人都看到了，矿主带了很多人来，把我们赶回去了。我感觉到有点暖风吹来。"
    };

    static String[] meetingDialogue = {
            "    昨晚我们被矿主带到了会场，说有重要的事情要宣布，结果他说了近4个小时的本月业绩还叫我们明天也来会场。天气变热了，很奇怪。"
    };

    static String[] unrestDialogue = {
            "    暴乱了，昨天隔壁村子发出奇怪的光，然后伴随着一股热浪，工人都很害怕，想出去，矿主带了很多人来，明显他知道这个事情了，我想明天去调查一下。"
    };

    /**
     * The longest narration group, placed at stage 9 of dialogueSequence, the last stage before
     * the shard tasks that start at index 10.
     */
    static String[] gemShardsDialogue = {
            "    天光玉！！天光玉！！！他们需要的是天光玉！我趁他们不注意去偷了一块，并且分成碎片让手下编号100到编号115分别带到了各地，天光玉实在太亮了，太醒目了。",
            "    狄非卡司来了，带了不少人，其中还有失踪以久的泰格。",
            "    光！！太强了！还有能量！测试仪全部失灵了！完全无法正常显示！能量实在太大了，还有周围的气温在迅速变高！！我的手下在2个小时出发了，在他们发现之前搜集到所有的碎片！！啊！！！",
            "沃瑞尔：^    ……",
            "麦琪卡：^    ……",
            "沃瑞尔：^    我们走吧！"
    };

    static String[] kardosDialogue = {
            "麦琪卡：^    就是这个吧",
            "沃瑞尔：^    恩，有卡齐斯的编号，我们上去吧！",
            "麦琪卡：^    恩！"
    };

    /**
     * Suffixes 10 to 24 match the positions these arrays take in taskTextTable, but the suffix is
     * only a name; the table order is what ties a prompt to a stage.
     */
    static String[] taskGemShards10 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards11 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards12 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards13 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards14 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards15 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards16 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards17 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards18 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards19 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards20 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards21 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards22 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards23 = {
            "任务：获取天光玉碎片",
    };

    static String[] taskGemShards24 = {
            "任务：获取天光玉碎片",
    };

    static String[] gemDeliveryDialogue = {
            "沃瑞尔：^    好了，按照卡齐斯的信息，碎片全都在这里了，我们赶紧送到莱特博士那去。",
            "麦琪卡：^    好的！",
            "    沃瑞尔和麦琪卡将天光玉送到莱特研究所后，收到了一种特殊的信息。这种信息是暗.光天噬组织特有的。沃瑞尔和麦琪卡解开后，立刻向信息的来源飞去。"
    };

    /**
     * Stage 25's task text: unlike the numbered task arrays, it starts with a found-note line
     * before the prompt that taskKeyCode26 through taskKeyCode34 repeat.
     */
    static String[] kardosCodeNote = {
            "找到 了编号45--卡齐斯：我被他们发现了，但是这里因为实验人都撤离了，希望你们能找到钥匙把我救出去！",
            "    任务：^获取钥匙^^^营救人质"
    };

    static String[] kardosFarewellDialogue = {
            "卡齐斯：^    实在感谢你们，我以为这些资料只能陪我入土。",
            "麦琪卡：^    让我们先出去吧，这里幽暗得让人窒息",
            "沃瑞尔：^    恩，走吧。",
    };


    /**
     * Read through dialogueSequence at stage 25, the same stage whose dialogueLines entry is the
     * farewell above.
     */
    static String[] kardosRequestDialogue = {
            "卡齐斯：^    沃瑞尔、麦琪卡还有一件事，我和同伴被分开了，希望你能帮我救出他们，他们手上也有很重要的资料。",
            "沃瑞尔：^    好的，你放心回基地吧，等我们的好消息吧。",
    };

    static String[] taskKeyCode26 = {
            "    任务：^获取钥匙^^^营救人质",
    };

    static String[] taskKeyCode27 = {
            "    任务：^获取钥匙^^^营救人质",
    };

    static String[] taskKeyCode28 = {
            "    任务：^获取钥匙^^^营救人质",
    };

    static String[] taskKeyCode29 = {
            "    任务：^获取钥匙^^^营救人质",
    };

    static String[] taskKeyCode30 = {
            "    任务：^获取钥匙^^^营救人质",
    };

    static String[] taskKeyCode31 = {
            "    任务：^获取钥匙^^^营救人质",
    };

    static String[] taskKeyCode32 = {
            "    任务：^获取钥匙^^^营救人质",
    };

    static String[] taskKeyCode33 = {
            "    任务：^获取钥匙^^^营救人质",
    };

    static String[] taskKeyCode34 = {
            "    任务：^获取钥匙^^^营救人质",
    };

    /**
     * Placed last in dialogueSequence, at index 34, the final stage the tables define.
     */
    static String[] departureDialogue = {
            "沃瑞尔：^    我们先回去吧，看看莱金斯有没有什么计划。",
            "麦琪卡：^    恩，顺便去看看博士那有没有新的发现。",
            "沃瑞尔：^    好的，走吧。",
    };

    // The three tables below are parallel: entry i of each belongs to the same stage
    static String[][] taskTextTable = {
            openingDialogue,
            taskInfoPoint1,
            taskInfoPoint2,
            taskInfoPoint3,
            taskInfoPoint4,
            taskInfoPoint5,
            taskInfoPoint6,
            taskInfoPoint7,
            taskInfoPoint8,
            taskInfoPoint9,
            taskGemShards10,
            taskGemShards11,
            taskGemShards12,
            taskGemShards13,
            taskGemShards14,
            taskGemShards15,
            taskGemShards16,
            taskGemShards17,
            taskGemShards18,
            taskGemShards19,
            taskGemShards20,
            taskGemShards21,
            taskGemShards22,
            taskGemShards23,
            taskGemShards24,
            kardosCodeNote,
            taskKeyCode26,
            taskKeyCode27,
            taskKeyCode28,
            taskKeyCode29,
            taskKeyCode30,
            taskKeyCode31,
            taskKeyCode32,
            taskKeyCode33,
            taskKeyCode34,
    };
    /**
     * Only stages 0, 10 and 25 have lines here; every other slot is a zero-length array, so a loop
     * over its length runs zero times and needs no null check. Inserting or removing an entry
     * shifts every later stage out of line with the other two tables.
     */
    static String[][] dialogueLines = {
            openingDialogueEnd,
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            kardosDialogue,
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            kardosFarewellDialogue,
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
    };

    /**
     * Stages 0 to 9 each have a narration group, followed by empty slots 10 to 23, then stages 24,
     * 25 and 34. For example, stage 24 pairs taskGemShards24 with gemDeliveryDialogue, and stage
     * 34 pairs taskKeyCode34 with departureDialogue.
     */
    static String[][] dialogueSequence = {
            mineDialogue,
            rumorDialogue,
            mineManagerDialogue,
            eveningLightDialogue,
            nightLightReport,
            eastVillageOutburst,
            lightWitnessDialogue,
            meetingDialogue,
            unrestDialogue,
            gemShardsDialogue,
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            gemDeliveryDialogue,
            kardosRequestDialogue,
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            new String[0],
            departureDialogue
    };
}

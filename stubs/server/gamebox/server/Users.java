/*
 * Part of the web API stand-in (see ApiServer): accounts: SMS codes, registration, login, password
 * reset and change, nickname, phone binding, real-name check, VIP, balances, avatar, invitations and
 * the texts and web pages of the account screens. Own code.
 */
package gamebox.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;

class Users extends Api {
    /** 应用里写着的签到签名盐和应用 id（占位值，按原样校验） */
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER", APP_ID = "YOUR_APP_ID", APP_KEY = "YOUR_APP_KEY";

    Users(State s) {
        super(s);
    }

    static boolean validName(String v) {
        return v.matches("[A-Za-z0-9]{6,12}");
    }

    static boolean validPhone(String v) {
        return v.matches("1\\d{10}");
    }

    /** user/yzm：type 1 绑定、4 注册、5 找回密码（phone 可为账号或手机号）、7 发往 uid 已绑定的手机 */
    Object sendCode(Req r) {
        String phone = r.p("phone");
        switch (r.p("type")) {
            case "1":
                if (!validPhone(phone)) return fail("手机号格式不正确");
                if (s.userByName(phone) != null) return fail("该手机号已被绑定");
                break;
            case "4":
                if (!validPhone(phone)) return fail("手机号格式不正确");
                if (s.userByName(phone) != null) return fail("该手机号已注册");
                break;
            case "5": {
                State.User u = s.userByName(phone);
                if (u == null) return fail("该账号不存在");
                if (u.phone.isEmpty()) return fail("该账号未绑定手机");
                phone = u.phone;
                break;
            }
            case "7":
                return sendToBound(r);
            default:
                return fail("验证码类型错误");
        }
        sendSms(phone);
        return map("a", "1", "b", "验证码已发送");
    }

    /** user/yzm3 与 yzm type 7：发往当前用户绑定的手机 */
    Object sendToBound(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        if (u.phone.isEmpty()) return fail("请先绑定手机");
        sendSms(u.phone);
        return map("a", "1", "b", "验证码已发送");
    }

    /** user/login：用户名或绑定的手机号 */
    Object login(Req r) {
        State.User u = s.userByName(r.p("username"));
        if (u == null || !u.password.equals(r.p("password"))) return fail("用户名或密码错误");
        return ok("登录成功", map("id", u.id, "username", u.username,
                "nicename", u.nickname.isEmpty() ? u.username : u.nickname));
    }

    State.User create(String username, String password, String phone) {
        State.User u = new State.User();
        u.id = s.nextId();
        u.username = username;
        u.password = password;
        u.phone = phone;
        s.users.add(u);
        return u;
    }

    /** user/GeneralReg */
    Object register(Req r) {
        String name = r.p("username"), pass = r.p("password");
        if (!validName(name)) return map("a", 0, "b", "账号只能由6到12位英文或数字组成");
        if (!validName(pass)) return map("a", 0, "b", "密码只能由6到12位英文或数字组成");
        if (s.userByName(name) != null) return map("a", 0, "b", "该账号已存在");
        create(name, pass, "");
        return map("a", 1, "b", "注册成功");
    }

    /** user/register：手机号注册，手机号即账号 */
    Object registerPhone(Req r) {
        String phone = r.p("phone");
        if (s.userByName(phone) != null) return fail("该手机号已注册");
        if (!validName(r.p("password"))) return fail("密码只能由6到12位英文或数字组成");
        if (!checkSms(phone, r.p("yzm"))) return fail("验证码错误");
        create(phone, r.p("password"), phone);
        return map("a", "1", "b", "注册成功");
    }

    /** user/forgetPassword */
    Object resetPassword(Req r) {
        State.User u = s.userByName(r.p("phone"));
        if (u == null) return fail("该账号不存在");
        if (!r.p("password").equals(r.p("password2"))) return fail("两次输入的密码不一致");
        if (!validName(r.p("password"))) return fail("密码只能由6到12位英文或数字组成");
        if (!checkSms(u.phone, r.p("yzm"))) return fail("验证码错误");
        u.password = r.p("password");
        return map("a", "1", "b", "密码重置成功");
    }

    /** user/setPass */
    Object changePassword(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        if (!u.password.equals(r.p("oldpassword"))) return fail("原密码错误");
        if (!validName(r.p("newpassword"))) return fail("密码只能由6到12位英文或数字组成");
        u.password = r.p("newpassword");
        return map("a", "1", "b", "修改成功");
    }

    /** user/setName */
    Object setName(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        String name = r.p("name");
        if (name.isEmpty() || name.length() > 12) return fail("昵称长度应为1到12个字");
        u.nickname = name;
        return map("a", "1", "b", "修改成功");
    }

    /** user/phoneBangState：state 1 已绑定，check 1 已实名 */
    Object bindState(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        return ok("", map("state", u.phone.isEmpty() ? 0 : 1, "phoneNumber", u.phone.isEmpty() ? "未绑定" : u.phone,
                "check", u.realname.isEmpty() ? 0 : 1));
    }

    /** user/phoneBinding（BindResult 的 a 是 int） */
    Object bind(Req r) {
        State.User u = me(r);
        String phone = r.p("phone");
        if (u == null) return map("a", 0, "b", "请先登录");
        if (!u.phone.isEmpty()) return map("a", 0, "b", "已绑定手机，请先解绑");
        if (s.userByName(phone) != null) return map("a", 0, "b", "该手机号已被绑定");
        if (!checkSms(phone, r.p("yzm"))) return map("a", 0, "b", "验证码错误");
        u.phone = phone;
        return map("a", 1, "b", "绑定成功");
    }

    /** user/jieBinding：验证码发往原手机 */
    Object unbind(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        if (u.phone.isEmpty()) return fail("未绑定手机");
        if (!checkSms(u.phone, r.p("yzm"))) return fail("验证码错误");
        u.phone = "";
        return map("a", "1", "b", "解绑成功");
    }

    /** user/is_check */
    Object realnameState(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        if (u.realname.isEmpty()) return fail("未实名认证");
        return ok("已实名认证", map("realname", u.realname, "id_card", u.idCard));
    }

    /** user/idcheck */
    Object realname(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        if (!u.realname.isEmpty()) return fail("已经实名认证过了");
        String name = r.p("realname"), card = r.p("id_card").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) return fail("请填写真实姓名");
        if (!idCardValid(card)) return fail("身份证号码无效");
        u.realname = name;
        u.idCard = card;
        return ok("实名认证成功", map("realname", name, "id_card", card));
    }

    /** 15 或 18 位：数字、出生日期、18 位的校验码 */
    static boolean idCardValid(String id) {
        if (!id.matches("\\d{15}|\\d{17}[\\dX]")) return false;
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            if (f.parse(birth).getTime() > System.currentTimeMillis()) return false;
        } catch (ParseException e) {
            return false;
        }
        if (id.length() == 15) return true;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** Supermember/getSupermember */
    Object vip(Req r) {
        State.User u = me(r);
        if (u == null) u = s.userByName(r.p("username"));
        if (u == null || u.vip < 0) return fail("不是VIP会员");
        return ok("", map("supermemberlevel", String.valueOf(u.vip)));
    }

    /** user/get_money：平台币与金币 */
    Object balances(Req r) {
        State.User u = s.userByName(r.p("username"));
        if (u == null) return fail("用户不存在");
        return ok("", map("money", String.valueOf(u.money), "gold", String.valueOf(u.gold)));
    }

    /** file/uploadavart：头像 */
    Object avatar(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        if (r.files.isEmpty()) return fail("请选择图片");
        u.avatar = upload(r.files.values().iterator().next());
        return map("a", "1", "b", "上传成功", "c", u.avatar);
    }

    /** 存下上传的图片，返回它的地址 */
    String upload(byte[] data) {
        String url = WWW + "files/upload/" + s.nextId() + ".png";
        s.uploads.put(url, data);
        return url;
    }

    /** Invited/getlist：邀请人数与奖励 */
    Object invites(Req r) {
        State.User u = me(r);
        if (u == null) return fail("请先登录");
        int n = 0;
        for (State.User o : s.users) if (u.id.equals(o.inviter)) n++;
        int reward = Integer.parseInt(s.texts.getOrDefault("invite_reward", "0"));
        return ok("", map("number", String.valueOf(n), "money", String.valueOf(n * reward),
                "bigword", s.texts.get("invite_bigword")));
    }

    /** welcome/about：邀请说明（a 是 int） */
    Object inviteText(Req r) {
        if (!s.texts.containsKey("invite_title")) return map("a", 0, "b", "平台未填写邀请信息");
        return map("a", 1, "b", "", "c", map("title", s.texts.get("invite_title"),
                "excerpt", s.texts.get("invite_excerpt"), "img", s.texts.get("invite_img")));
    }

    /** Qiandao/index（网页）：校验签名和应用 id，签到 */
    Object signPage(Req r) {
        State.User u = s.userByName(r.p("username"));
        String sign = md5("username=" + r.p("username") + "&key=" + APP_KEY + "&logintime=" + r.p("logintime")
                + "&" + SIGN_SALT);
        if (u == null || !APP_ID.equals(r.p("appid")) || !sign.equals(r.p("sign"))) return html("签到", "签名错误");
        String msg = Mall.signIn(s, u) ? "签到成功" : "今天已经签到过了";
        return html("签到", msg + "，已签到 " + u.signins.size() + " 天，积分 " + u.score);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply html(String title, String body) {
        return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>");
    }

    /** 文字页：user/information、welcome/index、welcome/jump、files/news/N.html */
    Route page(String title, String key) {
        return r -> html(title, s.texts.getOrDefault(key, ""));
    }

    Object newsPage(Req r) {
        String id = r.path.replaceAll(".*/(\\w+)\\.html$", "$1");
        for (State.News n : s.news) if (n.id.equals(id)) return html(n.post_title, n.content);
        return Reply.notFound();
    }

    Object jumpPage(Req r) {
        State.Game g = s.game(r.p("gid"));
        return g == null ? Reply.notFound() : html(g.gamename, g.excerpt + "<br><a href=\"" + apkUrl(g) + "\">下载</a>");
    }

    Object invitePage(Req r) {
        State.User u = me(r);
        return html("邀请好友", (u == null ? "" : u.username + " ") + s.texts.getOrDefault("invite_excerpt", ""));
    }
}

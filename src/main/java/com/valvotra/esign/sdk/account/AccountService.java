package com.valvotra.esign.sdk.account;

import com.valvotra.esign.result.BaseResult;
import com.valvotra.esign.result.account.AccountAddResult;
import com.valvotra.esign.result.account.AdminResult;
import com.valvotra.esign.result.account.CertRandomResult;
import com.valvotra.esign.result.account.LoginResult;
import com.valvotra.esign.result.account.SealListResult;
import com.valvotra.esign.result.account.SelfInfoResult;

import esign.bean.OrganizeBean;
import esign.bean.PersonBean;

/**
 * 
 * 本类封装账号sdk接口<br>
 * 
 */
public interface AccountService {

    /**
     * 初始化项目，使用直接注册帐号功能
     * 
     * @param appId
     *            项目的唯一标识
     * @param appSecret
     *            项目私钥
     * @param dealerId
     *            合作伙伴编号
     * @return BaseResult 返回调用结果
     */
    public abstract BaseResult initProject(String appId, String appSecret, String dealerId);

    /**
     * 个人账号登录
     * @return
     */
    LoginResult login();

    /**
     * 
     * 个人或平台账号登录<br>
     * type = 0 为个人登录，type=1为平台登录<br>
     * 1. 登录属于高频操作，已对accountId,projectId,appId做缓存操作。<br>
     * 2. 登录须要在授权页面一分钟内完成，否则会创建刷新的授权页面ID已失效的错误 3. 已登陆过的账号,调用登录接口后用户不需要去再确认授权，直接调用自己的登录结果页<br>
     * 个人登陆仅需要accountId,projectId,appId<br>
     * 平台登陆需要accountId,projectId,dealerId <br>
     * 1. 平台登陆默认是由管理员进入应用选择模式，即进入多项目多账号模式 <br>
     * 2. 如果accountId有值则默认进入单项目，基于该账号操作的模式 <br>
     * 3. 如果accountId,且没有值,projectId有值,进入单项目模式，然后由员工进入操作 <br>
     * 
     * @param accountId
     *            用户身份编号仅个人信息
     * @param projectId
     *            项目编号仅平台调用
     * @param type
     *            0为个人;1为平台
     * @return {@link LoginResult} 返回参数信息:
     *         <br>
     *         content : 单点登录链接
     *         <br>
     *         accountId : accountId
     */
    LoginResult login(String accountId, String projectId, int type);

    /**
     * 随机生成证书账号
     * 
     * @return
     */
    public CertRandomResult getCertRandom();

    /**
     * 封装调用证书账号管理中的登录接口 注意： 1.若传入accountId为非空字符串(每个项目内唯一)，则为创建证书账号，创建完毕后将证书文件缓存在项目的服务器。
     * 2.若传入accountId为空字符串，则为绑定证书操作，会比较传入的cerId是否与项目服务器中的证书相同，是则不操作，否则将此证书上传到项目服务器并覆盖原有的证书文件
     * 
     * @param accountId
     * @param certId
     * @param name
     * @return
     */
    LoginResult certlogin(String accountId, String certId, String name);

    /**
     * 
     * 个人或平台账号登录<br>
     * type = 0 为个人登录，type=1为平台登录<br>
     * 1. 登录属于高频操作，已对accountId,projectId,appId做缓存操作。<br>
     * 2. 登录须要在授权页面一分钟内完成，否则会创建刷新的授权页面ID已失效的错误 3. 已登陆过的账号,调用登录接口后用户不需要去再确认授权，直接调用自己的登录结果页<br>
     * 个人登陆仅需要accountId,projectId,appId<br>
     * 
     * @param accountId
     *            用户身份编号仅个人信息
     * @param name
     *            username 姓名
     * @param type
     *            0为个人;1为平台
     * @return {@link LoginResult} 返回参数信息:
     *         <br>
     *         content : 单点登录链接
     *         <br>
     *         accountId : accountId
     */
    public LoginResult adminlogin(String accountId, String name, int type);

    /**
     * 个人账号登录<br>
     * type = 0 为个人登录，type=1为平台登录<br>
     * 
     * @param type
     *            0为个人;1为平台
     * @return
     */
    String login(int type);

    /**
     * 页面版企业帐号登录
     * 
     * @return
     */
    String adminlogin(int type);

    /**
     * 
     * 
     * 打开页面(多项目多账号页面) <br>
     * 
     * @param type
     *            0为个人;1为平台
     * @return 返回参数信息:
     *         content : 单点登录链接
     */
    String loginPage(int type);

    /**
     * 
     * 打开页面(针对单个项目) <br>
     * 
     * @param projectId
     *            合同实例编号
     * @param accountId
     *            accountId
     * @param type
     *            0为个人;1为平台
     * @return {@link String} 返回参数信息:
     *         content : 单点登录链接
     */
    String loginPage(String projectId, String accountId, int type);

    /**
     * 
     * 废除授权与登陆Token<br>
     * 
     * @param projectId
     *            projectId
     * @return {@link BaseResult} 返回参数信息:
     *         msg : 登錄信息
     */
    BaseResult logout(String projectId);

    /**
     * 校验accountId是否有效<br>
     * 
     * @return {@link BaseResult}
     */
    BaseResult validateLogin(String accountId);

    /**
     * 
     * 主账号管理页面将accountId等信息返回<br>
     * 
     * @param accountId
     *            accountId accountId accountId
     * @return {@link SelfInfoResult}返回参数信息:
     *         content : loginName、accountId、mobile、account_sn、accountStatus、docsUrl
     *         <br>
     *         accountName：账号名称
     *         <br>
     *         certStatus：证书状态
     *         <br>
     *         accountId：accountId
     *         <br>
     *         validateStatus：是否验证身份证
     *         <br>
     *         docsUrl：文档地址前缀
     *         <br>
     *         accountSn：证书sn
     *         <br>
     */
    SelfInfoResult getSelfinfo(String accountId);

    /**
     * 获取企业的详细信息及该企业下所有个人的信息<br>
     * 
     * @param projectId
     *            projectId
     * @param appId
     *            appId
     * @return {@link AdminResult},参数信息:
     *         <br>
     *         {@link AccountBean},获取平台相关信息
     *         <br>
     *         loginname：用户名
     *         <br>
     *         appId：应用id
     *         <br>
     *         orgName：企业名
     *         <br>
     *         email：邮箱
     *         <br>
     *         orgCertId：证件号码
     *         <br>
     *         orgTelephone：座机
     *         <br>
     *         orgArea：
     *         <br>
     *         orgArea2：组织地址
     *         <br>
     *         orgId：企业账号ID
     *         <br>
     *         accountDomain：域名
     *         <br>
     *         accountId：accountId
     *         <br>
     *         mobile：手机号
     *         <br>
     *         orgIdType：企业证件号类型
     *         <br>
     *         obj：附加字段
     *         <br>
     *         account_status_auth：账号状态，-1未使用，1关停中，2使用中，3待注销，4已注销
     *         <br>
     *         contract_id：获取用户ID的时候返回的
     *         <br>
     *         org_account_status：企业账号开通状态，0未开通，1开通
     *         <br>
     *         {@link Person},获取账号相关信息
     *         <br>
     *         mobile 手机号
     *         <br>
     *         certStatus 证书状态
     *         <br>
     *         username 名称
     *         <br>
     *         accountId accountId
     *         <br>
     *         accountStatus 账号状态，-1未使用，1关停中，2使用中，3待注销，4已注销
     *         <br>
     *         type 个人账号类型
     *         <br>
     *         projectId projectId
     *         <br>
     *         accountSn 证书sn
     *         <br>
     *         orgCertId：企业自定义
     *         <br>
     *         personCertId：个人证件号
     *         <br>
     *         obj：响应对应的字段
     *         <br>
     *         account_sn：证书sn
     *         <br>
     *         personCertIdType：个人证件号类型
     *         <br>
     *         projectId：应用id
     *         <br>
     *         orgCertIdType：企业证件号类型
     *         <br>
     *         account_status_auth：账号状态，-1未使用，1关停中，2使用中，3待注销，4已注销
     *         <br>
     *         contract_id：获取用户ID的时候返回的
     *         <br>
     *         accountType：1企业账号，0个人账号
     *         <br>
     */
    AdminResult getInfo(String projectId, String appId);

    /**
     * <br>
     * 个人账号：参数 accountId +projectId+userName+userCertType+userCertId <br>
     * 企业账号：参数projectId+user（Object）+organize（Object）
     * <br>
     * 
     * @param accountId
     *            accountId
     * @param projectId
     *            projectId
     * @param appId
     *            应用编号：由开发者生成提供,唯一不可重复,为数字或特定字符串
     * @param dealerId
     *            合作伙伴接口分配的唯一编号
     * @return {@link AccountAddResult} 返回参数信息:
     *         <br>
     *         mobile 手机号
     *         <br>
     *         accountId accountId
     *         <br>
     *         username 名称
     *         <br>
     *         errCode 错误代码
     *         <br>
     *         type 个人、机构账号类型
     *         <br>
     *         accountSn 证书sn
     *         <br>
     *         errShow 是否需要显示给用户错误提示，详见 ErrorConstant类
     *         <br>
     *         msg 错误信息
     *         <br>
     */
    AccountAddResult add(String accountId, String projectId, String appId, String dealerId, int type, PersonBean p);

    /**
     * 添加企业用戶<br>
     * 参数orgname+accountid+orgCode+username+certno+obj<br>
     * 
     * @param accountId
     *            accountId
     * @param projectId
     *            projectId
     * @param appId
     *            订单号，应用的唯一标识
     * @param dealerId
     *            dealerId
     * @param accountType
     *            企业账号类型
     * @param organizeBean
     *            organizeBean
     * @return {@link AccountAddResult} 返回参数信息:
     *         <br>
     *         mobile 手机号
     *         <br>
     *         accountId accountId
     *         <br>
     *         username 名称
     *         <br>
     *         errCode 错误代码
     *         <br>
     *         type 个人、机构账号类型
     *         <br>
     *         accountSn 证书sn
     *         <br>
     *         errShow 是否需要显示给用户错误提示，详见 ErrorConstant类
     *         <br>
     *         msg 错误信息
     *         <br>
     */
    AccountAddResult add(String accountId, String projectId, String appId, String dealerId,
            int accountType, OrganizeBean organizeBean);

    /**
     * <br>
     * 指定回调参数<br>
     * 
     * @param projectId
     *            projectId
     * @param receiverType
     *            :0：以URL POST表单方式（application/x-www-form-urlencoded）
     *            <br>
     *            异步接收返回结果<br>
     *            -1：以URL POST JSON方式（application/json）异步接收返回结果
     *            <br>
     *            <br>
     *            1：站内消息（提示用户到平台登录进行处理）<br>
     *            2：MQ消息（请联系技术人员对接）<br>
     * @param receiverName
     *            receiverName
     * @param status
     *            1：责任确认,3：authService.addUser（抢单）,5：员工离职,6：员工并入其他组织,7：员工删除
     * @param sortOrder
     *            回调顺序：1从小到大2从大到小
     * @return {@link BaseResult} 返回参数信息:
     *         <br>
     *         errCode 错误代码
     *         <br>
     *         errShow 是否需要显示给用户错误提示，详见 ErrorConstant类
     *         <br>
     *         msg 错误信息
     *         <br>
     */
    BaseResult AddReceiver(String projectId, int receiverType, String receiverName, int status, int sortOrder);

    /**
     * <br>
     * 第三方账号签章查询接口， 分页方式传参 <br>
     * 
     * @param accountId
     *            accountId
     * @param projectId
     *            projectId
     * @param sealName
     *            印章名称：当传入参数不为空的时候会根据印章名称（模糊查询）
     * @param pageNo
     *            当前页
     * @return 返回盖章的类信息：
     *         <br>
     *         image：印章显示在页面的图片内容(Base64编码)
     *         <br>
     *         orgName：组织名称
     *         <br>
     *         identification：证书有效时间，包含起止时间(完整时间以秒为单位)
     *         <br>
     *         isDefaultSeal：默认章(0-非默认章, 1-默认章)
     *         <br>
     *         name：证书拥有者
     *         <br>
     *         id：印章id
     *         <br>
     */
    SealListResult getSealList(String accountId, String projectId, String sealName, int pageNo);

    /**
     * 获取accountId的OCS信息。
     * 
     * @param accountId
     *            accountId
     * @return
     */
    String getOcsInfo(String accountId);

    /**
     * 配置signCode <br>
     * 
     * @param signCode
     *            (签章密码)
     * @return token 若返回为null则表示设置签章密码失败
     */
    String setLoginCode(String signCode);

    /**
     * APP登录<br>
     * 1. 登录属于高频操作，已对accountId,projectId,appId做缓存操作。<br>
     * 2. 登录须要在授权页面一分钟内完成，否则会创建刷新的授权页面ID已失效的错误 3. 已登陆过的账号,调用登录接口后用户不需要去再确认授权，直接调用自己的登录结果页<br>
     * 
     * @param accountId
     *            创建应用下用户唯一编号
     * @return {@link LoginResult} 返回参数信息:
     *         <br>
     *         content : 单点登录链接
     *         <br>
     *         accountId : accountId
     */
    public LoginResult appLogin(String accountId);

    /**
     * No doc comment; it has the same parameters as the PersonBean add overload. Separately, the
     * add overloads that differ only by PersonBean or OrganizeBean cannot be called with a bare
     * null bean, because that call is ambiguous at compile time.
     */
    AccountAddResult addThird(String accountId, String projectId, String appId, String dealerId, int type, PersonBean p);

    /**
     * 企业账号创建 <br>
     * 
     * @param appId
     *            订单号，应用的唯一标识
     * @param accountType
     *            企业账号类型
     * @param projectId
     *            projectId
     * @param type
     *            类型
     * @param organizeBean
     *            机构信息
     * @return {@link AccountAddResult} 返回参数信息:
     *         <br>
     *         mobile 手机号
     *         <br>
     *         accountId accountId
     *         <br>
     *         username 名称
     *         <br>
     *         errCode 错误代码
     *         <br>
     *         type 个人、机构账号类型
     *         <br>
     *         accountSn 证书sn
     *         <br>
     *         errShow 是否需要显示给用户错误提示，详见 ErrorConstant类
     *         <br>
     *         msg 错误信息
     *         <br>
     */
    AccountAddResult add(String appId, int accountType, String projectId, int type,
            OrganizeBean organizeBean);

    /**
     * 个人证件号绑定证书账号
     * 
     * @param accountId
     *            accountId
     * @param projectId
     *            projectId
     * @param appId
     *            订单号，应用的唯一标识
     * @param dealerId
     *            dealerId
     * @param type
     *            类型
     * @param p
     *            个人身份信息
     * @return {@link AccountAddResult} 返回参数信息:
     *         <br>
     *         mobile 手机号
     *         <br>
     *         accountId accountId
     *         <br>
     *         username 名称
     *         <br>
     *         errCode 错误代码
     *         <br>
     *         type 个人、机构账号类型
     *         <br>
     *         accountSn 证书sn
     *         <br>
     *         errShow 是否需要显示给用户错误提示，详见 ErrorConstant类
     *         <br>
     *         msg 错误信息
     *         <br>
     */
    public AccountAddResult bindCert(String accountId, String projectId, String appId, String dealerId, int type,
            PersonBean p);

    /**
     * 证书账号绑定企业
     * 
     * @param accountId
     *            accountId
     * @param projectId
     *            projectId
     * @param appId
     *            订单号，应用的唯一标识
     * @param type
     *            类型
     * @param organizeBean
     *            企业信息
     * @return {@link AccountAddResult} 返回参数信息:
     *         <br>
     *         mobile 手机号
     *         <br>
     *         accountId accountId
     *         <br>
     *         username 名称
     *         <br>
     *         errCode 错误代码
     *         <br>
     *         type 个人、机构账号类型
     *         <br>
     *         accountSn 证书sn
     *         <br>
     *         errShow 是否需要显示给用户错误提示，详见 ErrorConstant类
     *         <br>
     *         msg 错误信息
     *         <br>
     */
    public AccountAddResult bindCert(String accountId, String projectId, String appId, int type,
            OrganizeBean organizeBean);

    /**
     * 证书账号绑定企业
     * 
     * @param accountId
     *            accountId
     * @param appId
     *            订单号，应用的唯一标识
     * @param dealerId
     *            dealerId
     * @param type
     *            类型
     * @param organizeBean
     *            企业信息
     * @return {@link AccountAddResult} 返回参数信息:
     *         <br>
     *         mobile 手机号
     *         <br>
     *         accountId accountId
     *         <br>
     *         username 名称
     *         <br>
     *         errCode 错误代码
     *         <br>
     *         type 个人、机构账号类型
     *         <br>
     *         accountSn 证书sn
     *         <br>
     *         errShow 是否需要显示给用户错误提示，详见 ErrorConstant类
     *         <br>
     *         msg 错误信息
     *         <br>
     */
    public AccountAddResult bindCertThird(String accountId, String appId, String dealerId, int type,
            OrganizeBean organizeBean);

}

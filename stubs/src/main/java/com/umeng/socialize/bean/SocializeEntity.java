// Stand-in for Umeng share (com.umeng.socialize.bean.SocializeEntity): the shared item a result refers to.
package com.umeng.socialize.bean;

public class SocializeEntity {
}

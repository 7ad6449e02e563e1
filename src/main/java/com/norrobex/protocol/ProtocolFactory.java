/*
 * Turns a numeric message type code and its raw data into a parsed BaseResponse object, choosing
 * the concrete class by the code. Two static overloads split the work by input form: a stream
 * overload handles the 30001–30003 control messages, and a byte-array overload handles the 2xxxx
 * reply and response messages. The caller picks the overload by the static type of the second
 * argument. Each concrete constructor does the actual parsing. The factory keeps no state between
 * calls.
 */
package com.norrobex.protocol;

import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.common.AvatarListResponse;
import com.norrobex.protocol.response.model.CommentListResponse;
import com.norrobex.protocol.response.common.CommonResponse;
import com.norrobex.protocol.response.common.GradeDetailResponse;
import com.norrobex.protocol.response.common.GradeInfoResponse;
import com.norrobex.protocol.message.reply.ReplyMessage20001;
import com.norrobex.protocol.message.reply.ReplyMessage20002;
import com.norrobex.protocol.message.reply.ReplyMessage20003;
import com.norrobex.protocol.message.reply.ReplyMessage20004;
import com.norrobex.protocol.message.reply.ReplyMessage20005;
import com.norrobex.protocol.message.reply.ReplyMessage20006;
import com.norrobex.protocol.message.reply.ReplyMessage20007;
import com.norrobex.protocol.message.reply.ReplyMessage20008;
import com.norrobex.protocol.message.reply.ReplyMessage20009;
import com.norrobex.protocol.message.reply.ReplyMessage20010;
import com.norrobex.protocol.message.reply.ReplyMessage20011;
import com.norrobex.protocol.message.reply.ReplyMessage20012;
import com.norrobex.protocol.message.reply.ReplyMessage20013;
import com.norrobex.protocol.message.reply.ReplyMessage20015;
import com.norrobex.protocol.message.reply.ReplyMessage20017;
import com.norrobex.protocol.message.reply.ReplyMessage20018;
import com.norrobex.protocol.message.reply.ReplyMessage20019;
import com.norrobex.protocol.message.reply.ReplyMessage20020;
import com.norrobex.protocol.message.reply.ReplyMessage20021;
import com.norrobex.protocol.message.reply.ReplyMessage20022;
import com.norrobex.protocol.message.reply.ReplyMessage20023;
import com.norrobex.protocol.message.reply.ReplyMessage20028;
import com.norrobex.protocol.message.reply.ReplyMessage20029;
import com.norrobex.protocol.message.reply.ReplyMessage20033;
import com.norrobex.protocol.message.reply.ReplyMessage20036;
import com.norrobex.protocol.message.reply.ReplyMessage20037;
import com.norrobex.protocol.message.control.ControlMessage30001;
import com.norrobex.protocol.message.control.ControlMessage30002;
import com.norrobex.protocol.message.control.ControlMessage30003;

import java.io.DataInputStream;

/**
 * 协议工厂
 */

public class ProtocolFactory {

	/**
	 * Passing a 2xxxx code here throws, because this switch only lists 30001, 30002 and 30003.
	 * Each constructor receives the stream as given, so any bytes it consumes are gone for the
	 * caller.
	 */
	public static BaseResponse create(int controlType, DataInputStream inputStream) throws Exception{
		BaseResponse response = null;
		// A null stream skips the switch entirely, so the result is null even for an unrecognised
		// code; callers must handle a null result as well as an exception.
		if(null!=inputStream){
			switch (controlType) {
			case 30001:
				response = new ControlMessage30001(inputStream);
				break;
			case 30002:
				response = new ControlMessage30002(inputStream);
				break;
			case 30003:
				response = new ControlMessage30003(inputStream);
				break;
			default:
				// Any code outside the three control types reaches this branch, including every
				// code the byte-array overload accepts.
				throw new Exception("!!!!!未知控件类型!!!!!");
			}
		}
		return response;
	}
	
	/**
	 * Passing a 3xxxx control code here always ends in the default exception.
	 */
	public static BaseResponse create(int controlType, byte[] payload)
			throws Exception {
		BaseResponse response = null;
		// A null or zero-length payload returns null before the code is checked, so for example
		// create(99999, new byte[0]) yields null rather than an exception.
		if (null != payload && payload.length != 0) {
			switch (controlType) {
			case 20001:
				response = new ReplyMessage20001(payload);
				break;
			case 20002:
				response = new ReplyMessage20002(payload);
				break;
			case 20003:
				response = new ReplyMessage20003(payload);
				break;
			case 20004:
				response = new ReplyMessage20004(payload);
				break;
			case 20005:
				response = new ReplyMessage20005(payload);
				break;
			case 20006:
				response = new ReplyMessage20006(payload);
				break;
			case 20007:
				response = new ReplyMessage20007(payload);
				break;
			case 20008:
				response = new ReplyMessage20008(payload);
				break;
			case 20009:
				response = new ReplyMessage20009(payload);
				break;
			case 20010:
				response = new ReplyMessage20010(payload);
				break;
			case 20011:
				response = new ReplyMessage20011(payload);
				break;
			case 20012:
				response = new ReplyMessage20012(payload);
				break;
			case 20013:
				response = new ReplyMessage20013(payload);
				break;
			case 20015:
				response = new ReplyMessage20015(payload);
				break;
			case 20017:
				response = new ReplyMessage20017(payload);
				break;
			case 20018:
				response = new ReplyMessage20018(payload);
				break;
			case 20019:
				response = new ReplyMessage20019(payload);
				break;
			case 20020:
				response = new ReplyMessage20020(payload);
				break;
			case 20021:
				response = new ReplyMessage20021(payload);
				break;
			case 20022:
				response = new ReplyMessage20022(payload);
				break;
			case 20023:
				response = new ReplyMessage20023(payload);
				break;
			// Codes 20024, 20025, 20034, 20035 and 20038 map to named response classes instead of
			// ReplyMessage classes; moving a code between these families means editing both the
			// import and this case.
			case 20024:
				response = new AvatarListResponse(payload);
				break;
			case 20025:
				response = new CommonResponse(payload);
				break;
			case 20028:
				response = new ReplyMessage20028(payload);
				break;
			case 20029:
				response = new ReplyMessage20029(payload);
				break;
			case 20033:
				response = new ReplyMessage20033(payload);
				break;
			case 20034:
				response = new GradeDetailResponse(payload);
				break;
			case 20035:
				response = new GradeInfoResponse(payload);
				break;
			case 20036:
				response = new ReplyMessage20036(payload);
				break;
			case 20037:
				response = new ReplyMessage20037(payload);
				break;
			case 20038:
				response = new CommentListResponse(payload);
				break;
			default:
				// The accepted codes are not contiguous: 20014, 20016, 20026, 20027 and 20030 to
				// 20032 have no case and throw here, just like codes above 20038.
				throw new Exception("!!!!!未知控件类型!!!!!");
			}
		}
		// Null only when the payload check failed, since every listed case assigns a response and
		// every other code throws.
		return response;
	}

}

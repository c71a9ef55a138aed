/*
 * A form taking the player's nickname and a friend's phone number for the parent ShopScreen. OK
 * validates both and shows an error Alert on failure, leaving result unchanged. A passing OK or
 * the back command records result, sends the shop screen to its game or main menu, shows it and
 * calls its confirmSend.
 */
package quavoria;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class FriendRecommendForm extends Form implements CommandListener
{
	private MyMIDlet midlet;//中间件
	ShopScreen parentScreen;
	public TextField nicknameField=new TextField("你的昵称：","",10,TextField.ANY);
	/**
	 * The field holds at most 11 characters, so the length check rejects only entries shorter than
	 * 11 after trimming.
	 */
	public TextField phoneField=new TextField("好友的手机号码：","",11,TextField.PHONENUMBER);
	private Command sendCommand=new Command("发送", Command.OK, 1);//发送命令
	private Command backCommand=new Command("返回", Command.BACK, 1);//返回命令
	public final byte resultSend=0;
	public byte resultBack=1;
	/**
	 * Stays -1 until a command gets past validation, then becomes resultSend (0) for OK or
	 * resultBack otherwise.
	 */
	public byte result=-1;
	//初始化表单
	public FriendRecommendForm(MyMIDlet m,ShopScreen shopScreen)
	{
		super("推荐好友");
		midlet=m;
		parentScreen=shopScreen;
		append(nicknameField);
		append(phoneField);
		addCommand(sendCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}
	//处理命令
	public void commandAction(Command cmd,Displayable disp)
	{
		if(cmd.getCommandType()==Command.OK)
		{
			if(isNicknameEmpty())
			{
				Display.getDisplay(this.midlet).setCurrent(new Alert("昵称为空","请输入你的昵称",null,AlertType.ERROR));
				return;
			}
			if(isPhoneInvalid())
			{
				Display.getDisplay(this.midlet).setCurrent(new Alert("电话号码长度不够","电话号码应为11位",null,AlertType.ERROR));
				return;
			}
		}
		// OK yields resultSend. Any other command yields resultBack, which is 1 unless changed.
		this.result=cmd.getCommandType()==Command.OK?this.resultSend:this.resultBack;
		// Either command returns to the menu the form was opened from.
		this.parentScreen.setState(this.parentScreen.finished?this.parentScreen.stateGameMenu:this.parentScreen.stateMainMenu);
		Display.getDisplay(this.midlet).setCurrent(this.parentScreen);
		// confirmSend runs for both commands, after the shop screen has been made current.
		this.parentScreen.confirmSend();
		return;
	}
	//判断输入是不是为空
	private boolean isNicknameEmpty()
	{
	    // Trimming makes a nickname of only spaces count as empty.
	    if(nicknameField.getString().trim().length()==0)
	    {
	        return true;
	    }
	    return false;
	}
	//判断电话号码是否不是11位
	private boolean isPhoneInvalid()
	{
		if(phoneField.getString().trim().length()!=11)
		{
			return true;
		}
		return false;
	}
}

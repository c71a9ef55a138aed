/*
 * A five-frame 30x30 sprite: setup places it and registers it with the world, update alternates
 * phase and rebuilds its attack rectangle, and paintSprite draws the column of the strip chosen by
 * frameIndex.
 */
package quavoria;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 动画精灵类
public class AnimatedSprite extends MovingSprite
{
	/**
	 * paintSprite subtracts FRAME_FIRST from frameIndex to pick a 30-pixel column, so FRAME_THIRD
	 * starts at source x 60.
	 */
	static final byte FRAME_FIRST = 30;//第一帧
	static final byte FRAME_SECOND = 31;//第二帧
	static final byte FRAME_THIRD = 32;//第三帧
	static final byte FRAME_FOURTH = 33;//第四帧
    static final byte FRAME_FIFTH = 34;//第五帧
	int tickCounter;//计数器
	//使用世界初始化
	public AnimatedSprite(GameScreen world)
	{
		this.world=world;
		phase=STATE_WALKING;
	}
	//建立精灵，参数：精灵索引，图片，位置x,y,z
	public void setup(byte spriteIndex,Image image,int x,int posY,int jumpHeight,char facing,int phase)
	{
		frameIndex=spriteIndex;
		this.image=image;
		this.x=x;
		this.posY=posY;
		this.jumpHeight=jumpHeight;
		this.facing=facing;
		frameWidth=30;
		frameHeight=30;
		this.phase=phase;
		tickCounter=0;
		animStep=3;
		world.addSpriteSorted(this);
	}
	//更新
	public void update()
	{
		tickCounter++;
		// The counter wraps at 2, so phase is reset to STATE_WALKING every second update.
		if(tickCounter==2)
		{
			tickCounter=0;
			phase=STATE_WALKING;
		}
		// The counter is 0 or 1 here, so this block runs on every update; the rectangle spans one
		// frame width in front of x and one frame height above the floor plus jump.
		if(tickCounter!=2)
		{
			if(facing=='E')
			{
				attackX1=x;
				attackX2=x+frameWidth;
			}
			else
				if(facing=='W')
				{
					attackX1=x-frameWidth;
					attackX2=x;
				}
			attackY1=world.baseY+world.areaBottom-posY-jumpHeight-frameHeight;
			attackY2=world.baseY+world.areaBottom-posY-jumpHeight;
		}
	}
	//绘制动画精灵
	public void paintSprite(Graphics graphics)
	{
		if(world.altImagesEnabled)
		{
			if(facing=='E')
			{
				graphics.drawRegion(image,(frameIndex-FRAME_FIRST)*frameWidth,0,frameWidth,frameHeight,0,x-world.cameraX,world.baseY+world.areaBottom-(posY+jumpHeight+frameHeight-world.drawOffsetY),Graphics.TOP|Graphics.LEFT);
			}
			else
				if(facing=='W')
				{
					// The mirrored strip is read from its right end: 150 is five frames of 30, so
					// FRAME_SECOND reads source x 150-(30+30)=90, drawn to the left of x.
					graphics.drawRegion(world.effectSideImage,150-((frameIndex-FRAME_FIRST)*frameWidth+frameWidth),0,frameWidth,frameHeight,0,x-frameWidth-world.cameraX,world.baseY+world.areaBottom-(posY+jumpHeight+frameHeight-world.drawOffsetY),Graphics.TOP|Graphics.LEFT);
				}
		}
		else
		{
			drawPartOfImage(graphics,image,(frameIndex-FRAME_FIRST)*frameWidth,0,frameWidth,frameHeight,0,0,'A');
		}
	}
}
